/*
 * Keeps the tab row in step with swipes: each newly selected page checks its tab and is reported
 * to the host's onChildPageSelected, while scroll offsets and state changes are ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener {
    final BasePagerFragment host;

    TabPageListener(BasePagerFragment basePagerFragment) {
        host = basePagerFragment;
    }

    @Override
    public void onPageSelected(int position) {
        host.tabsContainer.setChildChecked(position);
        host.onChildPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
