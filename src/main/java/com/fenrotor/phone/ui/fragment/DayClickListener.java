/*
 * Maps each of the eight day icon views to a pager page, day1 to 0 through day8 to 7, and switches
 * without a scroll animation. When the page changes, DayPageChangeListener updates currentIndex
 * and the highlight. This listener itself touches no icons.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.u17.dailycomic.R;

class DayClickListener implements View.OnClickListener {
    final DailyUpdateFragment fragment;

    DayClickListener(DailyUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Views with other ids are ignored.
        switch (v.getId()) {
            case R.id.fragment_update_list_day1:
                fragment.dayViewPager.setCurrentItem(0, false);
                break;
            case R.id.fragment_update_list_day2:
                fragment.dayViewPager.setCurrentItem(1, false);
                break;
            case R.id.fragment_update_list_day3:
                fragment.dayViewPager.setCurrentItem(2, false);
                break;
            case R.id.fragment_update_list_day4:
                fragment.dayViewPager.setCurrentItem(3, false);
                break;
            case R.id.fragment_update_list_day5:
                fragment.dayViewPager.setCurrentItem(4, false);
                break;
            case R.id.fragment_update_list_day6:
                fragment.dayViewPager.setCurrentItem(5, false);
                break;
            case R.id.fragment_update_list_day7:
                fragment.dayViewPager.setCurrentItem(6, false);
                break;
            case R.id.fragment_update_list_day8:
                fragment.dayViewPager.setCurrentItem(7, false);
                break;
        }
    }
}
