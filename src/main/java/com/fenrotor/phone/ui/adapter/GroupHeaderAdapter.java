/*
 * Adds sticky group headers on top of BaseRecyclerAdapter's header, data and footer rows for items
 * that carry a group id and name. Each data row reports its item's group id as the header id,
 * while header and footer rows, and all rows when showGroup is false, report NO_GROUP_ID. The
 * sticky-header library groups rows by these ids, and the header view is filled with the group
 * name of the item at the given position. bindItem is empty, so the adapter's own header and
 * footer rows get no binding here.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.BaseGroupableModel;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

@SuppressWarnings("unchecked")
public class GroupHeaderAdapter<T extends BaseGroupableModel, V extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, V> implements StickyRecyclerHeadersAdapter {
    public static final int NO_GROUP_ID = -1;
    private boolean showHeaders = false;

    public GroupHeaderAdapter(BaseRecyclerItem delegate,boolean showGroup) {
        super(delegate);
        showHeaders = showGroup;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item){

    }

    // group id of a data row; headers and footers get NO_GROUP_ID
    @Override
    public long getHeaderId(int position) {
        // Example: with 1 header and 4 data items, positions 0 and 5 give -1, and positions 1 to 4
        // give their item's getGroupId().
        long groupId = NO_GROUP_ID;
        if (this.showHeaders) {
            Object item = this.getItem(position);
            if (item != null) {
                int hSize = this.headers.size();
                int tSize = this.dataItems.size();
                if (position < hSize || position >= hSize + tSize) {
                    return groupId;
                }

                groupId = ((T) item).getGroupId();
            }
        }

        return groupId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The inflater comes from the global instance's context, not from parent.getContext().
        View view = LayoutInflater.from(U17Comic.getInstance()).inflate(R.layout.list_group_header, parent, false);
        return new GroupHeaderViewHolder(this, view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (this.showHeaders) {
            TextView textView = (TextView)viewholder.itemView.findViewById(R.id.tvHeader);
            long groupId = this.getHeaderId(position);
            // -1 equals NO_GROUP_ID, which is returned for header and footer rows and when headers
            // are switched off, so only data rows receive a group name.
            if (groupId != -1L) {
                textView.setText(((T) this.getItem(position)).getGroupName());
            }
        }

    }
}
