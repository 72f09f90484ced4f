/*
 * Wraps another PagerAdapter so a ViewPager can keep scrolling without reaching an end, reporting
 * Integer.MAX_VALUE pages and mapping each position onto the wrapped adapter by modulo its real
 * count. Page creation and removal, view matching, the start and finish of updates, and saved
 * state are all passed to the wrapped adapter.
 */
package com.fenrotor.phone.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {
    private static final String TAG = "InfinitePagerAdapter";
    private static final boolean DEBUG = false;
    private PagerAdapter wrapped;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.wrapped = adapter;
    }

    public PagerAdapter getWrapped() {
        return this.wrapped;
    }

    // practically endless; positions are mapped onto the wrapped adapter by modulo
    @Override
    public int getCount() {
        return 2147483647;
    }

    public int getRealCount() {
        return this.wrapped.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result;
        if(this.getRealCount() == 0) {
            result = null;
        } else {
            // Example: with 5 real pages, position 12 maps to 12 % 5 = 2. With no real pages
            // nothing is created and null is returned.
            int actualPosition = position % this.getRealCount();
            result = this.wrapped.instantiateItem(container, actualPosition);
        }

        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is passed on when there are no real pages, which also avoids a modulo by zero.
        if(this.getRealCount() != 0) {
            int actualPosition = position % this.getRealCount();
            this.wrapped.destroyItem(container, actualPosition, object);
        }

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        this.wrapped.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return this.wrapped.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        this.wrapped.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return this.wrapped.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        this.wrapped.startUpdate(container);
    }

    private void log(String message) {
    }
}
