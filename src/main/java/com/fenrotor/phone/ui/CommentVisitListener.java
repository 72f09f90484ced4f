/*
 * Handles the result of posting a comment. A non-null item updates the list through the activity's
 * commentListener, resets the submit button, editor and keyboard, syncs praise data and sets
 * result code 10001. A null item shows a failure toast and resets the button. isPosting is cleared
 * on every path, including errors, so another post can start.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.CommentListItem;

class CommentVisitListener implements Visitor.SimpleVisitorListener {

    private final CommentActivity activity;
    CommentVisitListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        onCommentPosted(visitor, (CommentListItem) result);
    }

    public void onCommentPosted(Object visitor, CommentListItem result) {
        // The success branch also needs commentListener; if it is null while result is non-null,
        // neither branch runs and only isPosting is reset.
        if (activity.commentListener != null && result != null) {
            activity.commentListener.onItemUpdated(result);
            activity.showToast("评论成功");
            activity.commitButton.setSelected(false);
            activity.commentEditor.setText("");
            ContextUtil.closeInputWindow(activity);
            activity.syncPraiseData(result);
            activity.setResult(10001);
        } else if (result == null) {
            activity.showToast("提交失败");
            activity.commitButton.setSelected(false);
        }
        activity.isPosting = false;
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        activity.isPosting = false;
        // Error code -20602 resets the submit button and clears both the current user and the
        // stored user id; any other code just shows the message it came with.
        if(errorCode == -20602)  {
            activity.showToast("请重新发送");
            activity.commitButton.setSelected(false);
            U17Comic.setCurrentUser(null, true);
            UserPreferences.getInstance().setCurrentUserId("");
        } else {
            activity.showToast(errorMsg);
        }
    }
}
