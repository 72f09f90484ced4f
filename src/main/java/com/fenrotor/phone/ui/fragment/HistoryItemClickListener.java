/*
 * Sends a tap on one history row to the popup's select listener with that row's index and its
 * text. The text is looked up in the adapter's items at the moment of the tap.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
    final int position;
    final HistoryPopupWindow.HistoryAdapter adapter;

    HistoryItemClickListener(HistoryPopupWindow.HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.popup.listener.onItemSelected(position, adapter.items.get(position));
    }
}
