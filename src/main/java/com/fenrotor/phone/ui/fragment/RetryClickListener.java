/*
 * Retries loading for the day page currently shown in DailyUpdateFragment. instantiateItem returns
 * the fragment already added for that position, or creates one through getItem. The result is then
 * cast to UpdateListRecyclerItemFragment and asked to retryLoadData.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DailyUpdateFragment fragment;

    RetryClickListener(DailyUpdateFragment dailyUpdateFragment) {
        this.fragment = dailyUpdateFragment;
    }

    @Override
    public void onClick(View v) {
        UpdateListRecyclerItemFragment fragment1 = (UpdateListRecyclerItemFragment) fragment.pagerAdapter.instantiateItem(fragment.dayViewPager, fragment.dayViewPager.getCurrentItem());
        fragment1.retryLoadData();
    }
}
