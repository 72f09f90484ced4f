/*
 * Hides the ReadHelperView it was built for on a click of the view it is set on.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;

class HintClickListener implements View.OnClickListener {
    final ReadHelperView view;

    HintClickListener(ReadHelperView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hide();
    }
}
