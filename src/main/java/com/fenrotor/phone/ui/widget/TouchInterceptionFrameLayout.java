/*
 * FrameLayout that watches touches on their way to its children and takes over a vertical drag
 * once it passes the touch slop and the ScrollInterceptionListener accepts it. After that its own
 * onTouchEvent feeds the gesture detector until up or cancel. moveListener, which is installed as
 * scrollListener for the drag, turns each scroll distance into a translation clamped to the view
 * height and reports it through onMoveView. The listener is told onScrollBegan when the drag is
 * taken and onScrollEnded when it finishes. With no listener set, nothing is intercepted.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 在子控件之前截获竖直拖动，由 ScrollInterceptionListener 决定是否截获以及是否移动
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

    public interface ScrollInterceptionListener {
        void onScrollBegan();

        void onScrollEnded(TouchInterceptionFrameLayout layout, MotionEvent ev, ScrollState scrollState);

        boolean shouldScrollTouch(TouchInterceptionFrameLayout layout, MotionEvent ev, ScrollState scrollState);

        boolean shouldMoveView(TouchInterceptionFrameLayout layout, MotionEvent ev, ScrollState scrollState);

        void onMoveView(int localTranslationY);
    }

    interface ScrollListener {
        void onScroll(MotionEvent ev, float distanceX, float distanceY);
    }

    /** 仅在截获的拖动期间不为空 */
    ScrollListener scrollListener;
    private final ScrollListener moveListener = new ScrollListener() {
        @Override
        public void onScroll(MotionEvent ev, float distanceX, float distanceY) {
            // The direction comes from the latest step: a negative distanceY (finger moving down)
            // gives DOWN.
            scrollState = distanceY < 0 ? ScrollState.DOWN : ScrollState.UP;
            if (listener.shouldMoveView(TouchInterceptionFrameLayout.this, ev, scrollState)) {
                // Keeps translation within [-height, 0]. With height 800, translation -100 and
                // distanceY 50 the result is -150, and a long upward drag stops at -800.
                translation = ScrollUtils.clamp((int) (translation - distanceY), -getHeight(), 0);
                listener.onMoveView(translation);
            }
        }
    };
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private ScrollInterceptionListener listener;
    private ScrollState scrollState = ScrollState.STOP;
    private float initialY;
    /**
     * Accumulated offset; nothing here resets it, so a new drag continues from where the last one
     * ended.
     */
    private int translation;

    public TouchInterceptionFrameLayout(Context context) {
        this(context, null);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollInterceptionListener(ScrollInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point for the slop test and clears any drag left from an
                // earlier gesture.
                initialY = ev.getY();
                scrollListener = null;
                // onTouchEvent feeds the detector only after a drag is taken, so it gets the down
                // event here to measure later scroll distances.
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // Measured from the down point, not from the previous move, so slow drags still
                // cross the slop. With a 10px slop, a finger 12px above the start gives UP.
                if (Math.abs(dy) > touchSlop) {
                    scrollState = dy > 0 ? ScrollState.DOWN : ScrollState.UP;
                    // If the listener declines, it is asked again on the next move, because
                    // initialY stays the same.
                    if (listener.shouldScrollTouch(this, ev, scrollState)) {
                        scrollListener = moveListener;
                        listener.onScrollBegan();
                        // Returning true makes the framework send ACTION_CANCEL to the child and
                        // route the rest of the gesture to onTouchEvent.
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag taken, touches that reach this view get the normal FrameLayout handling.
        if (scrollListener == null) {
            return super.onTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared before the callback, so any later touch falls back to super until the next
            // drag is taken; onScrollEnded gets the last direction set.
            scrollListener = null;
            listener.onScrollEnded(this, ev, scrollState);
        }
        return true;
    }
}
