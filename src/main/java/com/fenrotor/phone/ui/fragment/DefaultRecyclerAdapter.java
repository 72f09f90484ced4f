/*
 * Default adapter that BaseRecyclerFragment.createAdapter returns when a subclass doesn't override
 * it; its bindItem leaves every view holder unchanged.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;

class DefaultRecyclerAdapter extends BaseRecyclerAdapter {
    final BaseRecyclerFragment host;

    DefaultRecyclerAdapter(BaseRecyclerFragment baseRecyclerFragment) {
        host = baseRecyclerFragment;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, Object data) {

    }
}
