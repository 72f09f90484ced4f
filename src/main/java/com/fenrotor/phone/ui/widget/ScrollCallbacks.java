/*
 * Callback interface through which a scrollable view reports scroll position changes and the start
 * and end of touch gestures.
 */
package com.fenrotor.phone.ui.widget;

/**
 * 可滚动视图的滚动回调
 */
public interface ScrollCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
