/*
 * Adapter for the pagination sample. bindItem picks the row kind by the item's viewType, which
 * holds a layout id, and writes the item's data string into the matching holder's infoText. Header
 * rows use PaginationTextHolder and footer rows PaginationInfoHolder, matching the factories that
 * create them.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

class PaginationItemBinder extends BaseRecyclerAdapter {
    final SamplePaginationFragment fragment;

    PaginationItemBinder(SamplePaginationFragment fragment, BaseRecyclerItem recyclerItem) {
        super(recyclerItem);
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        BaseRecyclerAdapter.DataItem dataItem = (BaseRecyclerAdapter.DataItem)item;
        // Items whose viewType is neither layout id are left unbound. Header and footer items must
        // carry a String, or the cast below throws ClassCastException.
        if(dataItem.viewType == R.layout.ui_pagination_header) {
            SamplePaginationFragment.PaginationTextHolder headHolder = ((SamplePaginationFragment.PaginationTextHolder)holder);
            headHolder.infoText.setText((String) dataItem.data);
        } else if(dataItem.viewType == R.layout.ui_pagination_footer) {
            SamplePaginationFragment.PaginationInfoHolder infoHolder = ((SamplePaginationFragment.PaginationInfoHolder)holder);
            infoHolder.infoText.setText((String) dataItem.data);
        }

    }
}
