/*
 * Row binder contract: getViewHolder creates a holder, and bind fills it with one item at a given
 * position.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;

public interface ItemBinder {

    /**
     * 获取ViewHolder对象
     */
    public RecyclerView.ViewHolder getViewHolder();

    /**
     * 绑定数据
     */
    public void bind(RecyclerView.ViewHolder holder, Object item, int position);
}
