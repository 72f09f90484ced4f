/*
 * Relays comment list results to CommentListFragment. On success it calls onLoadComplete, unblocks
 * clicks on the host CommentActivity and resets the stored page index to -1, so the next
 * loadComments asks for type 1. On error it passes the original code to onLoadError with a fixed
 * retry message.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.CommentListItem;

import java.util.List;

class CommentLoadListener implements Visitor.SimpleVisitorListener {
    final CommentListFragment fragment;

    CommentLoadListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object visitHint, Object result) {
        // The result is cast unchecked to a list of comments.
        onLoadSuccess(visitHint, (List<CommentListItem>) result);
    }

    public void onLoadSuccess(Object hint, List<CommentListItem> result) {
        fragment.onLoadComplete(result);
        fragment.commentActivity.clickBlocked = false;
        // 将comment 列表的索引置为 -1
        UserPreferences.getInstance().setCurrentPageIndex(-1);
    }

    @Override
    public void onError(Object hint, int code, String errorText) {
        fragment.onLoadError(code, "加载失败，请点击重试");
    }
}
