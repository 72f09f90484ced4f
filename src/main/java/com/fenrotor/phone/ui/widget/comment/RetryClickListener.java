/*
 * Forwards a tap on the load-failed image to the LoadingView's menu listener with that image's id,
 * but only when a listener is set and the loading state is not showing.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.view.View;

import com.u17.dailycomic.R;

class RetryClickListener implements View.OnClickListener {

    final LoadingView owner;

    RetryClickListener(LoadingView o1) {
        owner = o1;
    }

    @Override
    public void onClick(View v) {
        if (owner.menuClickListener != null) {
            if (!owner.loading) {
                owner.menuClickListener.onViewClick(R.id.ivLoadFailed);
            }
        }
    }
}
