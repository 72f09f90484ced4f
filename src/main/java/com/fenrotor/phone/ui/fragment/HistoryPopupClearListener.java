/*
 * Handler for the clear button. It reports index -1 with empty text to the select listener, then
 * empties the list and dismisses the popup.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class HistoryPopupClearListener implements View.OnClickListener {
    final HistoryPopupWindow historyPopup;

    HistoryPopupClearListener(HistoryPopupWindow historyPopup) {
        this.historyPopup = historyPopup;
    }

    @Override
    public void onClick(View v) {
        historyPopup.listener.onItemSelected(-1, "");
        historyPopup.clearHistory();
    }
}
