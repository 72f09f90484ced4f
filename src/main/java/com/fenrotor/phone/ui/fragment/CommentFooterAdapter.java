/*
 * Binds the comment list's footer row. For items whose view type is the refresh-footer layout, it
 * reads the VisitResult code stored in the item and asks CommentListFragment.updateFooter to show
 * the matching spinner, text and click handler. Other view types get no binding here.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

class CommentFooterAdapter extends BaseRecyclerAdapter {
    final CommentListFragment fragment;

    CommentFooterAdapter(CommentListFragment fragment, BaseRecyclerItem baseRecyclerItem) {
        super(baseRecyclerItem);
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        int viewType = ((DataItem) item).viewType;
        if (viewType == R.layout.ui_update_list_refresh_footer) {
            final VisitResult data = (VisitResult) ((DataItem) item).data;
            View layout = holder.itemView;// 更新布局的visibility以及text
            // The codes match the fragment's footer states. Code 1 shows the spinning icon with
            // the loading text, 10001 the all-loaded text, and 10002 the no-comments text, which
            // updateFooter collapses. Any other code, such as the -1 set on load errors, gets the
            // retry text with the fragment as click listener.
            if (data != null && data.getCode() == 1) {
                fragment.updateFooter(layout,fragment.loadingAnimation, View.VISIBLE, null, "正在加载中");
            } else if (data != null && data.getCode() == 10001) {
                fragment.updateFooter(layout,null,View.INVISIBLE,null,"已经加载全部评论");
            } else if (data != null && data.getCode() == 10002) {
                fragment.updateFooter(layout, null,View.VISIBLE,null,"暂时还没有评论哦");
            } else {
                fragment.updateFooter(layout,null,View.VISIBLE,fragment,"网络异常，点击重试");
            }
        }
    }

}
