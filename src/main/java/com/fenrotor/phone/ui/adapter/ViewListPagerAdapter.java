/*
 * Shows a fixed list of prepared views as pager pages, page i being views.get(i). It adds and
 * removes those views through the View-based PagerAdapter callbacks, casting the container to
 * ViewPager.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter
{
    List<View> views;

    public ViewListPagerAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView(views.get(position), 0);
        // Returning the view itself lets isViewFromObject match a page by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
