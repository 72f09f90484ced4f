/*
 * Sync callback for feedback replies: sent user replies are ignored, and each batch of developer
 * replies posts message 1, so the handler refreshes the adapter on its own thread.
 */
package com.fenrotor.phone.ui;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class ReplySyncListener implements SyncListener {
    private final FeedBackHistoryActivity activity;

    ReplySyncListener(FeedBackHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
    }

    @Override
    public void onReceiveDevReply(List<Reply> list) {
        activity.handler.sendEmptyMessage(1);
        if (list != null && list.size() < 1) {
        }
    }
}
