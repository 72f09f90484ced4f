/*
 * Lays out a RecyclerView list as header rows, then data rows of type T, then footer rows, and
 * maps each adapter position onto one of these three lists. Headers and footers are DataItem
 * records whose view type picks a ViewHolderFactory registered when they are added. Data rows all
 * share view type 2 and are created and bound through the BaseRecyclerItem delegate given to the
 * constructor. getItem, getItemViewType and getItemCount share the same position arithmetic, and
 * each mutator here calls notifyDataSetChanged after it changes a list. Subclasses bind header and
 * footer rows in bindItem.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    private static final String TAG = BaseRecyclerAdapter.class.getSimpleName();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_DATA = 2;
    /**
     * Header rows in display order; adapter position 0 is headers.get(0) whenever there is at
     * least one header.
     */
    protected ArrayList<BaseRecyclerAdapter.DataItem> headers = new ArrayList();
    protected ArrayList<BaseRecyclerAdapter.DataItem> footers = new ArrayList();
    /**
     * One factory per view type, shared by headers and footers; the first factory registered for a
     * type is kept, and later ones passed with the same type are ignored.
     */
    private SparseArray<BaseRecyclerAdapter.ViewHolderFactory> viewHolderFactories = new SparseArray();
    protected ArrayList<T> dataItems = new ArrayList();
    /**
     * Creates and binds every data row, so data rows need the one-argument constructor; with the
     * no-argument constructor this stays null.
     */
    private BaseRecyclerItem delegate = null;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(BaseRecyclerItem itemDelegate) {
        this.delegate = itemDelegate;
    }

    /**
     * Replaces the data rows only when items is non-empty; a null or empty list leaves the current
     * rows in place and sends no notification. Returns this so calls can be chained.
     */
    public BaseRecyclerAdapter setData(List<T> items) {
        if(!DataTypeUtils.isEmpty(items)) {
            this.dataItems.clear();
            this.dataItems.addAll(items);
            this.notifyDataSetChanged();
        }

        return this;
    }

    /**
     * Unlike setData, items is not checked here; the new items go after the existing data rows and
     * before the footers.
     */
    public void appendData(List<T> items) {
        this.dataItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * With front set, the first new item lands right after the headers, at position
     * headers.size(), ahead of the existing data rows.
     */
    public void addData(List<T> items, boolean front) {
        if(front) {
            this.dataItems.addAll(0, items);
        } else {
            this.dataItems.addAll(items);
        }

        this.notifyDataSetChanged();
    }

    public void addFirst(T item) {
        this.dataItems.add(0, item);
        this.notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return DataTypeUtils.isEmpty(this.dataItems);
    }

    /**
     * Also drops every registered factory, so headers or footers added later must pass their
     * factory again.
     */
    public void clearAll() {
        this.dataItems.clear();
        this.headers.clear();
        this.footers.clear();
        this.viewHolderFactories.clear();
        this.notifyDataSetChanged();
    }

    /**
     * The data argument is stored as item.data; updateItemData can replace it later.
     * columnNum goes into spanSize and spanSize into columnIndex.
     */
    public void addHeader(int id, Object data, int columnNum, int spanSize, int viewType, BaseRecyclerAdapter.ViewHolderFactory factory) {
        BaseRecyclerAdapter.DataItem item = new BaseRecyclerAdapter.DataItem();
        item.id = id;
        item.data = data;
        item.spanSize = columnNum;
        item.columnIndex = spanSize;
        item.viewType = viewType;
        this.headers.add(item);
        if(this.viewHolderFactories.get(viewType) == null) {
            this.viewHolderFactories.append(viewType, factory);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Section 0 searches headers and section 1 searches footers, matching TYPE_HEADER and
     * TYPE_FOOTER; any other section finds nothing. Only the first item with that id changes, and
     * no notification is sent when none matches.
     */
    public void updateItemData(int id, Object data, int section) {
        ArrayList target = null;
        if(section == 0) {
            target = this.headers;
        } else if(section == 1) {
            target = this.footers;
        }

        if(!DataTypeUtils.isEmpty(target)) {
            int size = target.size();

            for(int i = 0; i < size; ++i) {
                BaseRecyclerAdapter.DataItem dataItem = (BaseRecyclerAdapter.DataItem)target.get(i);
                if(dataItem.id == id) {
                    dataItem.data = data;
                    this.notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Removes the first header with this id; the notification is sent whenever the list was
     * non-empty, even if no id matched.
     */
    public void removeHeader(int id) {
        if(this.headers.size() > 0) {
            this.removeItem(id, this.headers);
            this.notifyDataSetChanged();
        }

    }

    public void addFooter(int id, Object data, int columnNum, int spanSize, int viewType, BaseRecyclerAdapter.ViewHolderFactory factory) {
        BaseRecyclerAdapter.DataItem item = new BaseRecyclerAdapter.DataItem();
        item.id = id;
        item.data = data;
        item.spanSize = columnNum;
        item.columnIndex = spanSize;
        item.viewType = viewType;
        if(this.viewHolderFactories.get(viewType) == null) {
            this.viewHolderFactories.append(viewType, factory);
        }

        this.footers.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Linear scan by id; ids are not checked for uniqueness when footers are added.
     */
    public boolean hasFooter(int footer_id) {
        int count = this.footers.size();

        for(int i = 0; i < count; ++i) {
            BaseRecyclerAdapter.DataItem item = (BaseRecyclerAdapter.DataItem)this.footers.get(i);
            if(item.id == footer_id) {
                return true;
            }
        }

        return false;
    }

    public void removeFooter(int id) {
        if(this.footers.size() > 0) {
            this.removeItem(id, this.footers);
            this.notifyDataSetChanged();
        }

    }

    /**
     * Breaking right after remove keeps the loop from reading shifted indices, so only the first
     * match with this id is removed.
     */
    private void removeItem(int id, ArrayList<BaseRecyclerAdapter.DataItem> target) {
        int size = target.size();

        for(int i = 0; i < size; ++i) {
            if(((BaseRecyclerAdapter.DataItem)target.get(i)).id == id) {
                target.remove(i);
                break;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // positions run headers, then data items, then footers
    public Object getItem(int position) {
        // Example: with 2 headers and 3 data items, position 1 is headers.get(1), position 4 is
        // dataItems.get(2), and position 5 is footers.get(0).
        int hSize = this.headers.size();
        int tSize = this.dataItems.size();
        return position < hSize?this.headers.get(position):(position >= hSize && position < hSize + tSize?this.dataItems.get(position - hSize):this.footers.get(position - hSize - tSize));
    }

    @Override
    public int getItemViewType(int position) {
        int hSize = this.headers.size();
        int tSize = this.dataItems.size();
        int viewType;
        if(position < hSize) {
            viewType = ((BaseRecyclerAdapter.DataItem)this.headers.get(position)).viewType;
        } else if(position >= hSize && position < hSize + tSize) {
            // Because onCreateViewHolder tests for type 2 first, a header or footer added with
            // view type 2 is created by the delegate, not by its factory.
            viewType = 2;
        } else {
            viewType = ((BaseRecyclerAdapter.DataItem)this.footers.get(position - hSize - tSize)).viewType;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 goes to the delegate; any other type needs a factory registered through addHeader
        // or addFooter.
        return (RecyclerView.ViewHolder)(viewType == 2?this.delegate.getViewHolder():((BaseRecyclerAdapter.ViewHolderFactory)this.viewHolderFactories.get(viewType)).createViewHolder());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // DataItem instances, meaning header and footer rows, go to the subclass's bindItem;
        // anything else is handed to the delegate with its adapter position.
        Object item = this.getItem(position);
        if(item instanceof BaseRecyclerAdapter.DataItem) {
            this.bindItem(holder, item);
        } else {
            this.delegate.bind(holder, item, position);
        }

    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

    @Override
    public int getItemCount() {
        int hSize = this.headers.size();
        int fSize = this.footers.size();
        int tSize = this.dataItems.size();
        // The sum of all three sections, which matches the ranges getItem splits positions into.
        return fSize + hSize + tSize;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it need a
     * notifyDataSetChanged from the caller.
     */
    public ArrayList<T> getDataItems() {
        return this.dataItems;
    }

    public static class ViewHolderFactory {
        public ViewHolderFactory() {
        }

        /**
         * The base version returns null, so a factory passed to addHeader or addFooter has to
         * override this to produce a holder.
         */
        public RecyclerView.ViewHolder createViewHolder() {
            return null;
        }
    }

    /**
     * One header or footer row: id is matched by updateItemData, removeHeader, removeFooter and
     * hasFooter, data is what bindItem receives, and viewType chooses the holder factory.
     */
    public static class DataItem {
        public int id;
        public Object data;
        public int columnIndex;
        public int spanSize;
        public int viewType;

        public DataItem() {
        }
    }
}
