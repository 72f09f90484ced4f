/*
 * Sync callback for the Umeng feedback library. Both hooks are empty, so received developer
 * replies and sent user replies cause no change here.
 */
package com.fenrotor.phone.ui.fragment;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedBackSyncListener implements SyncListener {
    final FeedBackFragment feedBackFragment;

    FeedBackSyncListener(FeedBackFragment feedBackFragment) {
        this.feedBackFragment = feedBackFragment;
    }

    @Override
    public void onReceiveDevReply(List<Reply> list) {

    }

    @Override
    public void onSendUserReply(List<Reply> list) {

    }
}
