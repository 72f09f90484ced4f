/*
 * Sends a ZhugeSDK analytics event, with the fragment's activity as context, when the favorites
 * pager selects a tab. Position 0 logs the favorites event and position 1 the browsing-history
 * event. Other positions and all scroll callbacks do nothing.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.view.ViewPager;

import com.zhuge.analysis.stat.ZhugeSDK;

class FavoritePageChangeListener implements ViewPager.OnPageChangeListener {

    final FavoriteFragment fragment;

    FavoritePageChangeListener(FavoriteFragment favoriteFragment) {
        this.fragment = favoriteFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (position == 0) { // 显示的是我的收藏
            ZhugeSDK.getInstance().onEvent(fragment.mActivity, "我的收藏");
        } else if (position == 1) { // 显示的是浏览记录
            ZhugeSDK.getInstance().onEvent(fragment.mActivity, "浏览记录");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
