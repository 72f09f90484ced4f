/*
 * Key listener that dismisses the popup when the Back key arrives.
 */
package com.fenrotor.phone.ui.widget;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyDismissListener implements View.OnKeyListener {
    final TucaoSharePopup popup;

    PopupKeyDismissListener(TucaoSharePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popup.dismiss();
        }
        // Returns false even for Back, so the event is not marked as consumed and other handlers
        // still see it.
        return false;
    }
}
