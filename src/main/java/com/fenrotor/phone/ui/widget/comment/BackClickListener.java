/*
 * Forwards a tap on the loading screen's back button to the owning LoadingView's menu listener
 * with the back button's id, if a listener is set.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.view.View;

import com.u17.dailycomic.R;

class BackClickListener implements View.OnClickListener {
    final LoadingView owner;

    BackClickListener(LoadingView o1) {
        owner = o1;
    }

    @Override
    public void onClick(View v) {
        if (owner.menuClickListener != null) {
            owner.menuClickListener.onViewClick(R.id.id_back_bt);
        }
    }
}
