/*
 * Keeps a generic item list in a RecyclerView. Holder creation, binding and selection bookkeeping
 * go to a BaseSelectableAdapter, while this class owns the data and its order. setData loads the
 * items, a keyed set of comparators and the existing selection records together. sortBy then
 * reorders with the comparator stored under a key and remembers that key. Select all, clear and
 * mode switches go through the delegate and refresh every row; select all and clear act only in
 * edit mode, and getSelectedItems returns items only in edit mode.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.ui.adapter.binder.BaseSelectableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/*
 * 用于处理可选列表
 * 1、普通模式下未选状态:STATE_NORMAL
 * 2、编辑模式下未选状态:STATE_CHECKABLE
 * 3、编辑模式下选择状态:STATE_SELECTED
 * 4、该适配器支持多个Comparator用于实现按照不同的规则进行排序。
 */
public class SelectableListAdapter<T> extends RecyclerView.Adapter {

    public static final int STATE_CHECKABLE = 1;

    public static final int STATE_SELECTED = 2;

    public static final int STATE_NORMAL = 0;

    private ArrayList<T> items = new ArrayList<T>();

    private BaseSelectableAdapter<T> selectableAdapter = null;

    /**
     * Key of the last applied sort. It starts at 2 before any sort has run, and only a sortBy that
     * finds a comparator changes it.
     */
    private int currentSortKey = 2;

    /**
     * Comparators keyed by sort key. setData drops null values from the caller while copying them
     * in.
     */
    private SparseArray<Comparator<T>> comparators = new SparseArray<Comparator<T>>();

    public SelectableListAdapter(BaseSelectableAdapter<T> selectableAdapter) {
        this.selectableAdapter = selectableAdapter;
    }

    public void setData(ArrayList<T> items, SparseArray<Comparator<T>> comparators,
                        HashMap<T, Integer> selectRecords) {

        // A null or empty list is ignored entirely: items, comparators and selection records all
        // keep their old values and no refresh happens.
        if (!DataTypeUtils.isEmpty(items)) {
            this.items.clear();
            this.items.addAll(items);
            this.comparators.clear();
            if (!DataTypeUtils.isEmpty(comparators)) {
                final int size = comparators.size();
                for (int i = 0; i < size; i++) {
                    int key = comparators.keyAt(i);
                    Comparator<T> comparator = comparators.valueAt(i);
                    if (comparator != null) {
                        this.comparators.append(key, comparator);
                    }
                }
            }
            // Selection state is seeded again from the caller's records on every data load, before
            // the refresh rebinds rows.
            selectableAdapter.initSelectArray(selectRecords);
            notifyDataSetChanged();
        }
    }

    public int getDataCount() {
        // Returns -1 for an empty list, unlike getItemCount, which returns 0 in that case.
        return DataTypeUtils.isEmpty(items) ? -1 : items.size();
    }

    public int getCurrentSortKey() {
        return currentSortKey;
    }

    public void sortBy(int sortKey) {
        if (!DataTypeUtils.isEmpty(items) && !DataTypeUtils.isEmpty(comparators)) {
            // An unknown key, or one whose comparator was dropped as null, leaves both the order
            // and currentSortKey unchanged.
            Comparator<T> comparator = comparators.get(sortKey);
            if (comparator != null) {
                // Collections.sort is stable, so items that compare equal keep their earlier
                // relative order.
                Collections.sort(items, comparator);
                notifyDataSetChanged();
                this.currentSortKey = sortKey;
            }
        }
    }

    public ArrayList<T> getSelectedItems() {
        ArrayList<T> selectedItems = null;
        // Outside edit mode the records are treated as absent, so the method returns null.
        HashMap<T, Integer> selectRecords = selectableAdapter.isEditableMode()
                ? selectableAdapter.getSelectRecords() : null;

        // The result is null when there are no records or no items. An empty list means records
        // exist but none of the checked items is STATE_SELECTED.
        if (!DataTypeUtils.isEmpty(selectRecords) && !DataTypeUtils.isEmpty(items)) {
            selectedItems = new ArrayList<T>();
            final int recordSize = selectRecords.size();
            final int countSize = items.size();

            for (int i = 0; i < recordSize && i < countSize; i++) {
                final T item = items.get(i);
                if (item != null) {
                    int state = selectRecords.get(item);
                    if (state == STATE_SELECTED) {
                        selectedItems.add(items.get(i));
                    }
                }
            }
        }

        return selectedItems;
    }

    public void selectAllItems() {
        if (selectableAdapter.isEditableMode()) {
            selectableAdapter.selectAll();
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        if (selectableAdapter.isEditableMode()) {
            selectableAdapter.unSelectAll();
            notifyDataSetChanged();
        }
    }

    public void switchMode(int mode, HashMap<T, Integer> selectRecords) {
        // The delegate decides whether the mode changed, and a refresh is sent only when it
        // reports true.
        if (selectableAdapter.switchMode(mode, selectRecords))
            notifyDataSetChanged();
    }

    public T getItem(int index) {
        // Returns null for an empty list; otherwise index must be within range.
        return DataTypeUtils.isEmpty(items) ? null : items.get(index);
    }

    @Override
    public int getItemCount() {
        return DataTypeUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted: every row uses the holder supplied by the delegate.
        return selectableAdapter.getViewHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        selectableAdapter.bind(holder, items.get(position), position);
    }
}
