/*
 * Checkbox listener for one chapter row. It writes the new checked state into the owning download
 * fragment's selectionManager at that row's position.
 */
package com.fenrotor.phone.ui.fragment;

import android.widget.CompoundButton;

/**
 * 当用户勾选item的时候,更新selectionManager里面对应位置的boolean值
 *
 */
class ItemCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final BaseDownloadTaskFragment.ChapterItemBinder holder;

    /**
     * The position is fixed when the listener is built, so a row rebound to another position needs
     * a new listener.
     */
    final int position;

    ItemCheckedChangeListener(BaseDownloadTaskFragment.ChapterItemBinder chapteritembinder, int i) {
        holder = chapteritembinder;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        holder.fragment.selectionManager.setChecked(position, flag);
    }
}
