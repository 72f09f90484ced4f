/*
 * Writes a checkbox change into the favorites adapter's selectRecords for the bound item: checked
 * maps to SELECT_CODE_CHECKED and unchecked to SELECT_CODE_NOCHECKED. A null item records nothing.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.widget.CompoundButton;

class FavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FavoriteAdapter owner;
    final Object item;

    FavoriteCheckedListener(FavoriteAdapter owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (item != null) {
            owner.selectRecords.put(item, isChecked ? BaseSelectableAdapter.SELECT_CODE_CHECKED : BaseSelectableAdapter.SELECT_CODE_NOCHECKED);
        }
    }
}
