/*
 * Turns a list of ready-made views into pager pages, page i being views.get(i). Each page is
 * inserted at child index 0 of the container, cast to ViewPager, and removed again in destroyItem.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerItemsAdapter extends PagerAdapter {
    List<View> views;

    public ViewPagerItemsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The returned view is the page key that isViewFromObject compares by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
