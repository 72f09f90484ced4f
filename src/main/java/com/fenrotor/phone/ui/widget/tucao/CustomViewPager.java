/*
 * Keeps the pager's scroll position from changing except on request: scrollTo is ignored while
 * scanScrollEnabled is false. setCurrentItem enables it for its own call, and after a smooth
 * request computeScroll re-enables it on each animation step until a later ACTION_DOWN or
 * non-smooth setCurrentItem; setScanScroll switches it directly.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean scanScrollEnabled = false;
	private boolean smoothScrollPending = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // Allowed for the duration of the call and of any smooth scroll it starts, then disabled
        // again regardless of the prior setScanScroll value.
        scanScrollEnabled = true;
        super.setCurrentItem(item, smoothScroll);
        scanScrollEnabled = false;
        smoothScrollPending = smoothScroll;
    }

    @Override
    public void computeScroll() {
        if (!smoothScrollPending) {
            super.computeScroll();
            return;
        }
        // Restores the earlier flag so a value set through setScanScroll outlasts each animation
        // step.
        final boolean prior = scanScrollEnabled;
        scanScrollEnabled = true;
        super.computeScroll();
        scanScrollEnabled = prior;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new touch ends the smooth scroll that setCurrentItem started.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            smoothScrollPending = false;
        }
        return super.dispatchTouchEvent(ev);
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
