/*
 * Click listener that closes an overlay in the reader. It clears everything pending on the
 * activity's guideHandler when one exists, hides the layout and dismisses the dialog.
 */
package com.fenrotor.phone.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

class DismissOverlayClickListener implements View.OnClickListener {

    private final ComicReadActivity activity;
    private final RelativeLayout layout;
    private final Dialog dialog;

    DismissOverlayClickListener(ComicReadActivity activity, RelativeLayout layout, Dialog dialog) {
        this.activity = activity;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.guideHandler != null) {
            // Passing null removes every queued callback and message, so nothing posted there runs
            // after the overlay is closed.
            activity.guideHandler.removeCallbacksAndMessages(null);
        }
        layout.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
