/*
 * Runnable that calls updateUserInfo on the FeedBackFragment's agent when it runs. The agent is
 * read at run time, not at construction.
 */
package com.fenrotor.phone.ui.fragment;

class FeedBackUserInfoUpdater implements Runnable {
    final FeedBackFragment feedBackFragment;

    FeedBackUserInfoUpdater(FeedBackFragment feedBackFragment) {
        this.feedBackFragment = feedBackFragment;
    }

    @Override
    public void run() {
        feedBackFragment.agent.updateUserInfo();
    }
}
