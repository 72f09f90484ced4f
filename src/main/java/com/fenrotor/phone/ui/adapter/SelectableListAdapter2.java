/*
 * Lists items of type T in a RecyclerView with an edit mode for choosing several of them, and
 * leaves holder creation, binding and selection state to a FavoriteAdapter. The selector keeps a
 * record map from item to an integer marker. When switchMode is given no map, it seeds one with
 * marker 1 for every current item. getSelectedItems walks the items in order and keeps those
 * marked 2. selectAll, unselectAll and getSelectedItems act only while the selector is in editable
 * mode.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;
import com.fenrotor.phone.ui.adapter.binder.FavoriteAdapter;
import com.fenrotor.phone.ui.adapter.holder.ComicItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SelectableListAdapter2<T> extends RecyclerView.Adapter {
    private ArrayList<T> items = new ArrayList();
    /**
     * Creates and binds the holders and keeps the mode and selection records; both listener
     * setters pass their argument straight to it.
     */
    private FavoriteAdapter<T> selector;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((ComicItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * pattern goes only to the new FavoriteAdapter; a non-empty items list is copied into the
     * adapter's own list.
     */
    public SelectableListAdapter2(Context context, int pattern, ArrayList<T> items) {
        this.selector = new FavoriteAdapter(context, pattern);
        if(!DataTypeUtils.isEmpty(items)) {
            this.items.clear();
            int size = items.size();

            for(int i = 0; i < size; ++i) {
                this.items.add(items.get(i));
            }

            this.notifyDataSetChanged();
        }

    }

    public SelectableListAdapter2(FavoriteAdapter<T> holder) {
        this.selector = holder;
    }

    /**
     * Unlike the constructor, an empty list is accepted and clears the items; only null is
     * ignored.
     */
    public void setItems(ArrayList<T> items) {
        if(items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

    }

    public void selectAll() {
        if(this.selector.isEditableMode()) {
            this.selector.selectAll();
            this.notifyDataSetChanged();
        }

    }

    public void unselectAll() {
        if(this.selector.isEditableMode()) {
            this.selector.unSelectAll();
            this.notifyDataSetChanged();
        }

    }

    public boolean isEmpty() {
        return DataTypeUtils.isEmpty(this.items);
    }

    /**
     * Returns null outside editable mode or when there are no records or no items; otherwise it
     * returns a list in item order, which can be empty. Example: items A, B, C with records {A:2,
     * C:1} give [A].
     */
    public ArrayList<T> getSelectedItems() {
        HashMap records = this.selector.isEditableMode()?this.selector.getSelectRecords():null;
        if(!DataTypeUtils.isEmpty(records) && !DataTypeUtils.isEmpty(this.items)) {
            ArrayList selected = new ArrayList();
            int items_size = this.items.size();

            // Every item is checked against the records, whatever the number of records.
            for(int i = 0; i < items_size; ++i) {
                T item = this.items.get(i);
                // Marker 2 means selected; an item that has no record is not selected.
                Integer mark = item != null ? (Integer)records.get(item) : null;
                if(mark != null && mark.intValue() == 2) {
                    selected.add(this.items.get(i));
                }
            }

            return selected;
        } else {
            return null;
        }
    }

    /**
     * A new list holding the same item objects, so changes to the list do not touch the adapter.
     */
    public ArrayList<T> copyItems() {
        ArrayList list = new ArrayList();
        Iterator<T> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            T item = iterator.next();
            list.add(item);
        }

        return list;
    }

    /**
     * A null or empty map is replaced by one marking every current item 1, e.g. items A and B give
     * {A:1, B:1}. The adapter refreshes only when the selector's switchMode returns true.
     */
    public void switchMode(int mode, HashMap<T, Integer> selecteds) {
        if(DataTypeUtils.isEmpty(selecteds)) {
            selecteds = new HashMap();
            Iterator<T> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                T item = iterator.next();
                selecteds.put(item, Integer.valueOf(1));
            }
        }

        if(this.selector.switchMode(mode, selecteds)) {
            this.notifyDataSetChanged();
        }

    }

    public ComicItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return this.selector.createHolder();
    }

    public void bindViewHolder(ComicItemViewHolder holder, int position) {
        this.selector.bind(holder, this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setSelectListener(OnItemClickListener listener) {
        this.selector.setSelectionListener(listener);
    }

    public void setSwitchListener(OnViewPositionCallback callback) {
        this.selector.setCheckListener(callback);
    }
}
