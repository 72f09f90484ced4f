/*
 * Shows ImageTucaoItem rows in a RecyclerView and leaves holder creation, binding and the
 * selection map to an ImageTucaoAdapter. The selection holds one entry at most: selectItem and
 * updateSelection both empty the shared map before putting one entry. setItems copies the list,
 * seeds the selection with the first item at state 0, and refreshes.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.adapter.binder.ImageTucaoAdapter;
import com.fenrotor.phone.ui.adapter.holder.TucaoViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TucaoListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy; it is never null, which isEmpty and getItemCount rely on.
     */
    private List<ImageTucaoItem> items = new ArrayList<ImageTucaoItem>();


    private ImageTucaoAdapter imageTucaoAdapter;


    public TucaoListAdapter(ImageTucaoAdapter imageTucaoAdapter) {
        this.imageTucaoAdapter = imageTucaoAdapter;
    }

    public void setItems(List<ImageTucaoItem> items) {

        this.items.clear();
        if (!DataTypeUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        // Gets the caller's list rather than the copy; after the addAll both hold the same
        // elements.
        updateSelection(items);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {

        return DataTypeUtils.isEmpty(items);

    }

    public TucaoViewHolder createHolder(ViewGroup parent, int viewType) {
        return imageTucaoAdapter.createHolder();
    }

    public void bindHolder(TucaoViewHolder holder, int position) {
        imageTucaoAdapter.bind(holder, items.get(position), position);

    }

    @Override
    public int getItemCount() {
        return DataTypeUtils.isEmpty(items) ? 0 : items.size();
    }

    public void setSelectionListener(OnItemClickListener listener) {
        imageTucaoAdapter.setSelectionListener(listener);
    }

    public HashMap<ImageTucaoItem, Integer> getSelectRecords() {
        return imageTucaoAdapter.getSelectRecords();
    }

    public void updateSelection(List<ImageTucaoItem> items) {
        imageTucaoAdapter.getSelectRecords().clear();
        // The map was just cleared, so this check always holds. The first item gets state 0
        // whenever the list is non-empty, and an empty or null list leaves the selection empty.
        if (imageTucaoAdapter.getSelectRecords().size() == 0) {
            if (!DataTypeUtils.isEmpty(items)) {
                ImageTucaoItem emptyItem = items.get(0);
                imageTucaoAdapter.getSelectRecords().put(emptyItem, 0);
                // This refresh fires before setItems' own notifyDataSetChanged, giving two full
                // rebinds per setItems call with a non-empty list.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps one entry at most: selecting B with state 2 while A is recorded leaves only B mapped
     * to 2. No refresh is sent here, so rows redraw only when the caller notifies.
     */
    public void selectItem(ImageTucaoItem item, int state) {
        if (imageTucaoAdapter.getSelectRecords().size() != 0) {
            imageTucaoAdapter.getSelectRecords().clear();
        }
        imageTucaoAdapter.getSelectRecords().put(item, state);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TucaoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
