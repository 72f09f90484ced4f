/*
 * Records a history row's checkbox state in the adapter's selectRecords as CHECKED or NOCHECKED
 * under the bound item, and ignores the change when the item is null; the logic matches
 * FavoriteCheckedListener.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.widget.CompoundButton;

class HistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FavoriteAdapter owner;
    final Object item;

    HistoryCheckedListener(FavoriteAdapter owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (item != null) {
            owner.selectRecords.put(item, isChecked ? BaseSelectableAdapter.SELECT_CODE_CHECKED : BaseSelectableAdapter.SELECT_CODE_NOCHECKED);
        }
    }
}
