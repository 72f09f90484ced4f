/*
 * Shows the history popup on each tap of the search input, even when it already has focus.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

/*package*/class SearchClickListener implements View.OnClickListener{
    final ClassifiFragment fragment;

    SearchClickListener(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showHistoryPopup(v);
    }
}
