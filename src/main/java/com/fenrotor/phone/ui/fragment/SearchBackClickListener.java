/*
 * Navigation click handler for the search screen. It hides the soft keyboard first, then finishes
 * the host activity.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final SearchHomeFragment fragment;

    SearchBackClickListener(SearchHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.hideSoftInput();
        this.fragment.getActivity().finish();
    }
}
