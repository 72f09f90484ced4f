/*
 * Feeds a list of hot tags to an AdapterView and shows each tag's name in a view inflated from a
 * grid item layout. getView reuses a recycled view by reading the holder stored in its tag, and
 * every view it builds carries one. setItems replaces the list only when given non-empty input.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.HotTagItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class HotTagAdapter extends BaseAdapter {
    ArrayList<HotTagItem> items = new ArrayList();
    private LayoutInflater inflater;

    public HotTagAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<HotTagItem> data) {
        if(!DataTypeUtils.isEmpty(data)) {
            this.items.clear();
            this.items.addAll(data);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The id is the position itself.
     */
    @Override
    public long getItemId(int id) {
        return (long)id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotTagAdapter.HotTagViewHolder viewHolder;
        if(view == null) {
            viewHolder = new HotTagAdapter.HotTagViewHolder();
            // Inflated with no parent, so the inflater does not apply layout parameters from the
            // layout root.
            view = this.inflater.inflate(R.layout.grid_item_hot_search, null);
            viewHolder.container = (LinearLayout)view.findViewById(R.id.id_ll_hotTag_container);
            viewHolder.nameView = (TextView)view.findViewById(R.id.id_hot_search_item_tv);
            view.setTag(viewHolder);
        } else {
            // A recycled view was built in the branch above, so its tag holds the holder.
            viewHolder = (HotTagAdapter.HotTagViewHolder)view.getTag();
        }

        HotTagItem item = this.items.get(position);
        viewHolder.nameView.setText(item.getName());
        return view;
    }

    private class HotTagViewHolder {
        LinearLayout container;
        TextView nameView;

        private HotTagViewHolder() {
        }
    }
}
