/*
 * Sends a feedback reply. It hides the keyboard, reads the text and then clears the field.
 * Non-empty text is added to the conversation, the list is refreshed through message 1 and
 * scrolled to the bottom.
 */
package com.fenrotor.phone.ui;

import android.text.TextUtils;
import android.view.View;

class SendReplyClickListener implements View.OnClickListener {
    private final FeedBackHistoryActivity activity;

    SendReplyClickListener(FeedBackHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        // The text is copied before clear(), and the field is emptied even when the content was
        // empty.
        String content = activity.replyEditText.getText().toString();
        activity.replyEditText.getEditableText().clear();
        if (!TextUtils.isEmpty(content)) {
            activity.conversation.addUserReply(content);
            activity.handler.sendEmptyMessage(1);
            activity.replyList.setSelection(activity.replyList.getBottom());
        }
    }
}
