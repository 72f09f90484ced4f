/*
 * Keeps DailyUpdateFragment in step with the pager. Each selected page is stored as currentIndex,
 * which onViewCreated restores later, and is highlighted through highlightDay. Scroll callbacks
 * are ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.view.ViewPager;

class DayPageChangeListener implements ViewPager.OnPageChangeListener {

    final DailyUpdateFragment fragment;

    DayPageChangeListener(DailyUpdateFragment dailyUpdateFragment) {
        this.fragment = dailyUpdateFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentIndex = position;
        fragment.highlightDay(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
