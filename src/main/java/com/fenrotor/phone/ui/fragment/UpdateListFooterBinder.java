/*
 * Adapter that binds the update list's header and footer rows by layout id. A pagination header
 * takes its text from the item's String data. The refresh footer switches between a loading state
 * and a tap-to-retry state based on the VisitResult stored in the item. The fragment supplies the
 * rotation animation and also acts as the retry click listener. View types other than these two
 * are left unbound here.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

/**
 * header/footer item 绑定者
 *
 */
class UpdateListFooterBinder extends BaseRecyclerAdapter {
    final UpdateListRecyclerItemFragment fragment;

    UpdateListFooterBinder(UpdateListRecyclerItemFragment fragment, BaseRecyclerItem baseRecyclerItem) {
        //构造方法,初始化
        super(baseRecyclerItem);
        this.fragment = fragment;
    }

    /**
     * 重写item绑定,实现header/footer的view绑定
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder vh, Object data) {
        // Every bound object must be a DataItem, and its viewType, a layout resource id, picks the
        // branch.
        DataItem dataItem = (DataItem) data;
        if(dataItem.viewType == R.layout.ui_pagination_header) {
            //分页头部view
            UpdateListRecyclerItemFragment.InfoViewHolder holder = (UpdateListRecyclerItemFragment.InfoViewHolder) vh;
            holder.infoText.setText((String) dataItem.data);

        } else if (dataItem.viewType == R.layout.ui_update_list_refresh_footer) {
            //上拉刷新view
            VisitResult netResult = (VisitResult) ((DataItem) data).data;
            View v = vh.itemView;
            View refreshLayout = v.findViewById(R.id.udpate_list_footer_refresh_layout);
            ImageView refreshView = (ImageView) v.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
            TextView infoTextView = (TextView) v.findViewById(R.id.tv_info);
            // For example, code 1 spins the icon with the fragment's mRotateAnim and blocks taps.
            // Code 0, a negative code or a null result stops the animation and shows the retry
            // text.
            if (netResult != null && netResult.getCode() >= 1) {
                //正在加载,显示正在加载中
                refreshView.setAnimation(fragment.mRotateAnim);
                // Clearing the listener and background means taps during loading do nothing and
                // show no pressed state.
                refreshLayout.setOnClickListener(null);
                refreshLayout.setBackgroundResource(0);
                infoTextView.setText("\u6b63\u5728\u52a0\u8f7d\u4e2d");
            } else {
                //网络异常,显示点击重试
                refreshView.setAnimation(null);
                // The fragment itself is the OnClickListener, so the retry tap is handled there.
                refreshLayout.setOnClickListener(fragment);
                refreshLayout.setBackgroundResource(R.drawable.bg_list_item_click_selector);
                infoTextView.setText("\u7f51\u7edc\u5f02\u5e38\uff0c\u70b9\u51fb\u91cd\u8bd5");
            }
        }

    }
}
