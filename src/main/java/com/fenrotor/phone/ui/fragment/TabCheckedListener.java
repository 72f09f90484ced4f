/*
 * When the user checks a tab, moves the pager to that position and records it in selectedPositon,
 * which createView uses to check a tab again.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.widget.IcsLinearLayout;

class TabCheckedListener implements IcsLinearLayout.OnChildCheckedListener {
    final BasePagerFragment host;

    TabCheckedListener(BasePagerFragment basePagerFragment) {
        host = basePagerFragment;
    }

    @Override
    public void onChildChecked(View child, int position) {
        host.viewPager.setCurrentItem(position);
        host.selectedPositon = position;
    }
}
