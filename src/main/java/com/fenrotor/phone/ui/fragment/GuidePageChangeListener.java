/*
 * Relays guide pager events to the tucao fragment's handler as message codes. Scroll state 0 posts
 * message 1 after 2000 ms, and state 1 posts message 2 at once. Each selected page posts message 4
 * with the page index as arg1, and other scroll states are ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * page监听器
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final TucaoShowFragment fragment;

    GuidePageChangeListener(TucaoShowFragment tucaoshowfragment) {
        fragment = tucaoshowfragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        switch (i) {
            case 0:
                fragment.handler.sendEmptyMessageDelayed(1, 2000L);
                break;
            case 1:
                fragment.handler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        fragment.handler.sendMessage(Message.obtain(fragment.handler, 4, i, 0));
    }
}
