/*
 * Passes only scroll gestures from a GestureDetector on to the gestureListener field of the
 * SlidingImageView.
 */
package com.fenrotor.phone.ui.widget.read;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 把手势交给外部设置的监听器
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final SlidingImageView view;

    GestureListener(SlidingImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // With no listener set, the scroll is reported as not consumed.
        return view.gestureListener != null && view.gestureListener.onScroll(e1, e2, distanceX, distanceY);
    }
}
