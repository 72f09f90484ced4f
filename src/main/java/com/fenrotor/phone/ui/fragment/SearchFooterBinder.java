/*
 * Adapter that binds the refresh footer of the search result list, whose item data is a
 * FooterState. In the Start state the footer shows the rotating icon and a loading message and
 * ignores taps. In any other state it drops the animation, shows a retry message and sends taps to
 * the fragment itself.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

class SearchFooterBinder extends BaseRecyclerAdapter {
    final SearchComicListFragment fragment;

    SearchFooterBinder(SearchComicListFragment fragment, BaseRecyclerItem recyclerItem) {
        super(recyclerItem);
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        BaseRecyclerAdapter.DataItem dataItem = (BaseRecyclerAdapter.DataItem)item;
        if(dataItem.viewType == R.layout.ui_update_list_refresh_footer) {
            View holderview = holder.itemView;
            View refreshlayout = holderview.findViewById(R.id.udpate_list_footer_refresh_layout);
            ImageView imag = (ImageView)holderview.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
            TextView text = (TextView)holderview.findViewById(R.id.tv_info);
            SearchComicListFragment.FooterState footerState = null;
            // Data that is null or not a FooterState leaves footerState null, which falls into the
            // retry branch.
            if(dataItem.data instanceof SearchComicListFragment.FooterState) {
                footerState = (SearchComicListFragment.FooterState)dataItem.data;
            }

            if(footerState != null && footerState == SearchComicListFragment.FooterState.Start) {
                imag.setAnimation(this.fragment.mRotateAnim);
                // With no listener and background resource 0, taps while loading do nothing and no
                // pressed highlight appears.
                refreshlayout.setOnClickListener(null);
                refreshlayout.setBackgroundResource(0);
                text.setText("正在加载中");
            } else {
                imag.setAnimation(null);
                // The fragment itself must implement View.OnClickListener; footer taps in this
                // state go to it.
                refreshlayout.setOnClickListener(this.fragment);
                refreshlayout.setBackgroundResource(R.drawable.bg_list_item_click_selector);
                text.setText("网络异常，点击重试");
            }
        }

    }
}
