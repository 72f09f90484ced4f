/*
 * Binds the refresh footer row of the classification detail list, switching it between a loading
 * state and a tap-to-retry state by the ListEdge value carried in the row's data item.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.model.SortListDetail;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

class  ClassifiFooterBinder extends BaseRecyclerAdapter<SortListDetail,ClassifiDetailFragment.ComicItemViewHolder>{

    final ClassifiDetailFragment fragment;

    ClassifiFooterBinder(ClassifiDetailFragment fragment,BaseRecyclerItem baseRecyclerItem) {
        super(baseRecyclerItem);
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h, Object obj) {

        BaseRecyclerAdapter.DataItem item = (BaseRecyclerAdapter.DataItem) obj;

        // Only footer rows are handled; any other view type passed here is left untouched.
        if(item.viewType == R.layout.ui_update_list_refresh_footer){

            View view = h.itemView;
            View vRefreshIcon = view.findViewById(R.id.udpate_list_footer_refresh_layout);
            TextView viewRetry = (TextView) view.findViewById(R.id.tv_info);
            ImageView vProgressLoading = (ImageView)view.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);

            ClassifiDetailFragment.ListEdge edtag = null;

            if(item.data instanceof ClassifiDetailFragment.ListEdge){
                edtag = (ClassifiDetailFragment.ListEdge) item.data;
            }

            // Start means a load is running: the icon uses the fragment's shared rotate animation,
            // and the click listener and pressed background are removed so taps on the footer do
            // nothing.
            if(edtag!=null&&edtag==ClassifiDetailFragment.ListEdge.Start){
                vProgressLoading.setAnimation(fragment.mRotateAnim);
                vRefreshIcon.setOnClickListener(null);
                vRefreshIcon.setBackgroundResource(0);
                viewRetry.setText("正在加载中");
            }else{ // 取消上次的动画
                vProgressLoading.setAnimation(null);
                // Any other edge, or data that is not a ListEdge, shows the retry state; taps go
                // to the fragment's own onClick, and the selector background gives touch feedback.
                vRefreshIcon.setOnClickListener(ClassifiFooterBinder.this.fragment);
                vRefreshIcon.setBackgroundResource(R.drawable.bg_list_item_click_selector);
                viewRetry.setText("网络异常，点击重试");
            }
        }

    }

}
