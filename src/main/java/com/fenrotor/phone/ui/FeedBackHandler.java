/*
 * Handler for the feedback screen: message 1 refreshes the reply adapter, message 2 reloads
 * replies and other codes are ignored. Built without a Looper argument, it uses the looper of the
 * thread that creates it.
 */
package com.fenrotor.phone.ui;

import android.os.Handler;
import android.os.Message;

class FeedBackHandler extends Handler {

    private final FeedBackHistoryActivity activity;

    FeedBackHandler(FeedBackHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                activity.reloadReplies();
                break;
        }
    }
}
