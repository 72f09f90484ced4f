/*
 * Toolbar menu listener that submits the FeedBackFragment's feedback for a tap on any item. It
 * returns true so the tap counts as handled.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class FeedBackMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final FeedBackFragment feedBackFragment;

    FeedBackMenuItemClickListener(FeedBackFragment feedBackFragment) {
        this.feedBackFragment = feedBackFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        feedBackFragment.submitFeedBack();

        return true;
    }
}
