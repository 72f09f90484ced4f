/*
 * A LinearLayout that intercepts every touch event, so its children never receive touches.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 始终拦截触摸事件的linearlayout
 */
public class InterceptLinearLayout extends LinearLayout {

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass answer is discarded; returning true on the down event routes the whole
        // gesture to this layout's onTouchEvent.
        super.onInterceptTouchEvent(ev);
        return true;
    }
}
