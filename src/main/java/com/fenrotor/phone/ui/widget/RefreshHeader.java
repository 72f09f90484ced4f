/*
 * Abstract Drawable and Animatable base for the pull-to-refresh header art. PullToRefreshView sets
 * the pull fraction through setPercent and moves the drawing with offsetTopAndBottom. Subclasses
 * provide the drawing and the start, stop and running state. The refresh view passed to the
 * constructor is not stored here.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.fenrotor.phone.ui.PullToRefreshView;

/**
 * 下拉刷新头部的绘制基类
 */
public abstract class RefreshHeader extends Drawable implements Animatable {

    private final Context context;

    public RefreshHeader(Context context, PullToRefreshView refreshView) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * percent is the pull as a fraction of the drag distance; it may go above 1 while pulling past
     * the header.
     */
    public abstract void setPercent(float percent, boolean isPullToRefresh);

    /**
     * Receives the same pixel delta as the content, so the drawing can follow the content's top
     * edge.
     */
    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Declared translucent because the drawing does not fill all of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
