/*
 * ViewPager with two thin wrappers: setPageListener adds to the listener list and does not replace
 * earlier listeners, and scrollToItem calls setCurrentItem with the given smooth-scroll flag.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager plus a second page listener and scrollToItem
 */
public class ViewPagerEx extends ViewPager {

    /**
     * Adds no methods to OnPageChangeListener.
     */
    public interface PageListener extends OnPageChangeListener {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageListener(PageListener listener) {
        addOnPageChangeListener(listener);
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
