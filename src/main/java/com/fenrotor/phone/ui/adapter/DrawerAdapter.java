/*
 * List adapter for the side drawer. Each row is a single TextView that shows an item's title with
 * its icon on the left. A checked item with a non-zero colorSelected resource is drawn in that
 * color, and every other row returns to the text colors a new TextView starts with.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotor.phone.model.LeftDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the drawer list: icon and title; a checked row shows its colorSelected.
 */
public class DrawerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Replaced by reference in setItems, not copied, so later changes to the caller's list show up
     * on the next redraw.
     */
    private List<LeftDrawerItem> items = new ArrayList<LeftDrawerItem>();
    /**
     * Captured from the first freshly created row, so recycled rows that were once checked can be
     * reset to the theme's default colors.
     */
    private ColorStateList defaultTextColors;

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LeftDrawerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is sound only because this adapter never returns anything but TextViews.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            defaultTextColors = view.getTextColors();
        }
        LeftDrawerItem item = items.get(position);
        view.setText(item.title);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Raw pixel values, so the spacing looks smaller on denser screens.
        view.setPadding(32, 24, 32, 24);
        view.setCompoundDrawablePadding(32);
        // The icon is a resource id on the left side; 0 for the other sides means no drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // A colorSelected of 0 means no highlight color, so that row keeps the default colors even
        // when checked.
        if (item.checked && item.colorSelected != 0) {
            view.setTextColor(context.getResources().getColor(item.colorSelected));
        } else if (defaultTextColors != null) {
            view.setTextColor(defaultTextColors);
        }
        return view;
    }
}
