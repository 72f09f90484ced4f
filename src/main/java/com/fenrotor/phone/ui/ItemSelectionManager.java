/*
 * Tracks which entries of a list are checked, keyed by the entry itself rather than its position.
 * It keeps a cached list of checked entries, and every mutating call discards that cache. Entries
 * in the excluded set never count as checked, whatever state is stored for them. isChecked,
 * removeItem and removeItems use the list without a null check, so setItems must come first.
 */
package com.fenrotor.phone.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSelectionManager<T>
{
	private static final boolean DEBUG = false;
	/**
	 * Keyed by item, so equal items share one checked state.
	 */
	HashMap<T, Boolean> checkedStates;
	ArrayList<T> cachedCheckedItems;
    List<T> items;
    Set<T> excludedItems; //一直被排除的item


	public ItemSelectionManager()
	{
		checkedStates = new HashMap<T, Boolean>();
	}
	public void setItems(List<T> items, Set<T> excludedItems)
	{
        this.items = items;
		checkedStates.clear();
        if(excludedItems == null)
        {
            this.excludedItems = new HashSet<T>();
        }
        else
        {
            this.excludedItems = excludedItems;
        }
		// The new list may not match the old cache, so the cache is dropped.
		cachedCheckedItems = null;
	}
	
	public void checkAll()
	{
		if(items != null)
		{
			for(T t: items)
			{
                checkedStates.put(t, Boolean.valueOf(true));
			}
			cachedCheckedItems = null;
		}
		
	}
	
	public void clearChecked()
	{
		checkedStates.clear();
		cachedCheckedItems = null;
	}
	
	public void setChecked(int position, boolean value)
	{
		if(items == null || items.size() == 0)
		{
			return;
		}
		if(position < 0 || position >= items.size())
		{
			return;
		}
        // The state is stored against the item at that position; an empty list or an out-of-range
        // position is silently ignored.
        checkedStates.put(items.get(position), Boolean.valueOf(value));
		cachedCheckedItems = null;
	}

	public void removeItem(T item)
	{
		items.remove(item);
		checkedStates.remove(item);
		cachedCheckedItems = null;
	}
	public void removeItems(List<T> items)
	{
		// The list from setItems is kept by reference, so this also removes the entries from the
		// caller's list.
		this.items.removeAll(items);
		for(T t :items){
			checkedStates.remove(t);
		}
		cachedCheckedItems = null;
	}
	public boolean isChecked(int position)
	{
		T item = items.get(position);
		Boolean itemValue = checkedStates.get(item);
        return itemValue != null && itemValue && !excludedItems.contains(item);
	}
	
	public List<T> getCheckedItems()
	{
		// The cache is rebuilt lazily in list order, and the cached list itself is returned to the
		// caller.
		if(cachedCheckedItems == null)
		{
            cachedCheckedItems = new ArrayList<T>();
			if(items != null)
			{
				for(T t: items)
				{
                    Boolean itemState = checkedStates.get(t);

                    if(itemState != null && itemState && !excludedItems.contains(t))
					{
						cachedCheckedItems.add(t);
					}
				}
			}
		}
		return cachedCheckedItems;
	}
	
	public int getCheckedCount()
	{
		return getCheckedItems().size();
	}
}
