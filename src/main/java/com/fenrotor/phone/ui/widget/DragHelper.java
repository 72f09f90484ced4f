/*
 * Wraps a support-library ViewDragHelper behind a small API. Callers make one with create, passing
 * a Callback, and then feed touch events through it. Interception is checked from
 * onInterceptTouchEvent, and the events that follow go to processTouchEvent.
 */
package com.fenrotor.phone.ui.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 拖拽辅助类，基于 ViewDragHelper
 */
public class DragHelper {

    /**
     * Lets callers extend this type instead of ViewDragHelper.Callback directly.
     */
    public abstract static class Callback extends ViewDragHelper.Callback {
    }

    private final ViewDragHelper helper;

    private DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    /**
     * sensitivity is passed straight to ViewDragHelper.create, where higher values make drag
     * detection more sensitive.
     */
    public static DragHelper create(ViewGroup forParent, float sensitivity, Callback callback) {
        return new DragHelper(ViewDragHelper.create(forParent, sensitivity, callback));
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Returns true once the helper has started a drag, so the parent should take the gesture.
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }
}
