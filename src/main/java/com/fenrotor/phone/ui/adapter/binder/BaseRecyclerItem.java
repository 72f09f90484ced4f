/*
 * Default ItemBinder whose bind does nothing and whose getViewHolder returns null. Subclasses
 * override both and use the context field, which stays null with the no-argument constructor.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class BaseRecyclerItem implements ItemBinder {
    protected Context context;

    public BaseRecyclerItem() {
    }

    public BaseRecyclerItem(Context context) {
        this.context = context;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return null;
    }
}
