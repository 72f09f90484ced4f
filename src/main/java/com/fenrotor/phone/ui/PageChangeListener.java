/*
 * Turns ViewPager events into messages on the activity's guideHandler. Idle sends what 1 after
 * 2000 ms, dragging sends what 2 at once, settling sends nothing, and a page selection sends what
 * 4 with the position in arg1.
 */
package com.fenrotor.phone.ui;

import android.os.Message;
import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ComicReadActivity activity;

    PageChangeListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Each idle state queues another delayed message; messages queued earlier are
                    // not removed.
                    activity.guideHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    activity.guideHandler.sendEmptyMessage(2);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:

                    break;
            }
            }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

    @Override
    public void onPageSelected(int position) {
                // arg1 carries the selected position and arg2 is 0.
                activity.guideHandler.sendMessage(Message.obtain(activity.guideHandler, 4, position, 0));
            }
    }
