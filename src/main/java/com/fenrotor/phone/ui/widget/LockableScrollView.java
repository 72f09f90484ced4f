/*
 * A ScrollView gated by scrollEnabled, which starts true: while the flag is false, the view
 * neither takes events from children nor accepts a down event, so no drag begins.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * scrollview的触摸后加一个状态识别
 *
 */
public class LockableScrollView extends ScrollView{

    /**
     * Read by both touch overrides; isScrollEnabled reports it.
     */
    private boolean scrollEnabled = true;

    private boolean interceptEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.i("Panel", "Scrollview touch");
        boolean result;
        // Only the down event is gated: with scrolling off it returns false, telling the parent
        // this view does not want the gesture; other actions always go to ScrollView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollEnabled) {
                    result = super.onTouchEvent(ev);
                } else {
                    result = scrollEnabled;
                }
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }
        return result;
    }

    /**
     *desc：返回true拦截touch事件，false不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, children keep the whole gesture.
        if (!scrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
