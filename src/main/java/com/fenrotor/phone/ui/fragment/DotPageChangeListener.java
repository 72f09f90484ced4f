/*
 * Keeps the pager's dot indicators and the owning RecommendBinder's paused and autoScroll flags in
 * step with the ViewPagerEx it listens to, writing straight into the binder's fields.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.ui.widget.ViewPagerEx;
import com.u17.dailycomic.R;

class DotPageChangeListener implements ViewPagerEx.OnPageChangeListener {
    final RecommendFragment.RecommendBinder owner;

    DotPageChangeListener(RecommendFragment.RecommendBinder recommendBinder) {
        this.owner = recommendBinder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot gets the selected image, the one whose index equals the new page; for
        // position 2 of 4 dots, dot 2 is selected and dots 0, 1 and 3 are reset.
        for (int i = 0; i < this.owner.dotViews.length; i++) {
            if (i == position) {
                this.owner.dotViews[i].setImageResource(R.mipmap.welcome_page_new_dot_selected);
            } else {
                this.owner.dotViews[i].setImageResource(R.mipmap.welcome_page_new_dot_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 sets paused and clears autoScroll; states 2 and 0 only clear paused, so once
        // state 1 has been seen autoScroll stays false here.
        if (state == 1) {
            this.owner.paused = true;
            this.owner.autoScroll = false;
        } else if (state == 2) {
            this.owner.paused = false;
        } else if (state == 0) {
            this.owner.paused = false;
        }
    }
}
