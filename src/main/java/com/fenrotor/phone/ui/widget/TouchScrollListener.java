/*
 * Callback contract for touch scrolling: the scroll value with forward and backward flags, a stop
 * signal, and ScrollDirection changes.
 */
package com.fenrotor.phone.ui.widget;

/**
 * 触摸滚动回调
 */
public interface TouchScrollListener {

    void onTouchScrollChanged(int scroll, boolean forward, boolean backward);

    void onScrollStopped();

    void onScrollDirectionChanged(ScrollDirection direction);
}
