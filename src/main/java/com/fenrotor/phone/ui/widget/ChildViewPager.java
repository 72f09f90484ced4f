/*
 * A ViewPager for use inside another touch-handling parent. Each touch is first offered to a
 * GestureDetector that reports confirmed single taps to an optional listener. Events the detector
 * does not handle tell the parent not to intercept and then go to normal paging, and touchAllowed
 * records whether a gesture is still in progress.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChildViewPager extends ViewPager {

    private AtomicBoolean touchAllowed = new AtomicBoolean(true);

    private GestureDetector gestureDetector;

    private Handler handler;

    OnSingleTouchListener singleTouchListener;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ChildViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new SingleTapListener());
    }

    public boolean isTouchAllowed() {
        return touchAllowed.get();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result;

        // Events the detector reports as handled are consumed here and never reach the paging
        // logic or the touchAllowed update.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            result = true;
        } else {
            int touchEvenType = motionEvent.getAction();
            // touchAllowed becomes true only when a gesture ends with UP or CANCEL. Down and move
            // events set it false, so isTouchAllowed reads false while a finger is on the pager.
            if (touchEvenType == MotionEvent.ACTION_CANCEL || touchEvenType == MotionEvent.ACTION_UP) {
                touchAllowed.set(true);
            } else {
                touchAllowed.set(false);
            }

            // Keeps the parent from taking over the gesture, so the drag moves this pager's pages.
            getParent().requestDisallowInterceptTouchEvent(true);

            result = super.onTouchEvent(motionEvent);
        }

        return result;
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * This fires only after the detector has ruled out a double tap, so the first tap of a
         * double tap does not notify the listener.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            notifySingleTouch();
            return true;
        }

    }

    public void notifySingleTouch(){
        // If no listener is set, a single tap does nothing.
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public interface OnSingleTouchListener{
        void onSingleTouch();
    }
}
