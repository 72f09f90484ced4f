/*
 * A popup menu click listener that keeps the object the menu was opened for in selected; by
 * default it handles no item.
 */
package com.fenrotor.phone.manager;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * 持有选中对象的弹出菜单点击监听
 * @param <T>
 *
 */
public class EditorMenuClickListener<T> implements PopupMenu.OnMenuItemClickListener {

    protected T selected;


    public EditorMenuClickListener(T selected) {
        this.selected = selected;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
