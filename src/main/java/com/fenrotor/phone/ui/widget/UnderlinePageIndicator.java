/*
 * Draws one filled bar under the page the ViewPager is on; the bar is 1/count of the padded width
 * and slides by the page scroll fraction. The view registers itself as the pager's page listener.
 * onPageScrolled stores the position and offset and redraws, and all three callbacks are passed on
 * to an optional second listener. When fading is on, movement restores full alpha and rest
 * schedules fadeRunnable.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.u17.dailycomic.R;

/**
 * 跟随 ViewPager 滑动的下划线指示器，可自动淡出
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_DELAY = 300;
    private static final int FADE_LENGTH = 400;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean fades;
    /**
     * Alpha step per fade tick: FADE_LENGTH / 30 is 13 in integer division, so the step is 255 /
     * 13 = 19.
     */
    int fadeBy = 0xFF / (FADE_LENGTH / 30);
    final Runnable fadeRunnable = new FadeOutRunnable(this);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int scrollState;
    private int currentPage;
    private float positionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.main_state_checked));
    }

    public void setFades(boolean fades) {
        if (fades != this.fades) {
            this.fades = fades;
            if (fades) {
                // Posts the fade with no FADE_DELAY wait, so it starts on the next pass of the
                // message queue.
                post(fadeRunnable);
            } else {
                // Turning fading off cancels a pending fade and makes the bar opaque again.
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing, so this view is never added twice to its
        // listener list.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
        post(new FadeStartRunnable(this));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The padded width is split evenly: with 300px and 4 pages each bar is 75px, and at page 1
        // with offset 0.4 its left edge is padding + 105.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // Any pixel offset means a page is moving, so a pending fade is cancelled and the bar
            // becomes fully opaque.
            if (positionOffsetPixels > 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(fadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only an idle pager makes the bar jump here; while dragging or settling, onPageScrolled
        // places it.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
            // Calls the fade step directly, so one step applies at once instead of after
            // FADE_DELAY.
            fadeRunnable.run();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
