package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that ignores scrollTo unless enabled, so only setCurrentItem or setScanScroll(true)
 * can move the pages.
 */
public class CustomViewPager extends ViewPager {
	private boolean scanScrollEnabled = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // Allowed only for the duration of the call, then disabled again regardless of the prior
        // setScanScroll value.
        scanScrollEnabled = true;
        super.setCurrentItem(item, smoothScroll);
        scanScrollEnabled = false;
    }

    @Override
    public void setCurrentItem(final int item) {
        setCurrentItem(item, false);
    }

    public void setScanScroll(final boolean enable) {
        scanScrollEnabled = enable;
    }

	@Override
	public void scrollTo(int x, int y) {
        if (scanScrollEnabled) {
            super.scrollTo(x, y);
        }
	}


}
