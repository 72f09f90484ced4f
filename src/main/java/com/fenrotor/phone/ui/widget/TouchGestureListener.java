/*
 * Forwards scroll gestures to the layout's scrollListener with the current event and the distances
 * since the last callback. It consumes the gesture only when a listener is set; long presses get
 * the default handling.
 */
package com.fenrotor.phone.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final TouchInterceptionFrameLayout layout;

    TouchGestureListener(TouchInterceptionFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(layout.scrollListener != null) {
            layout.scrollListener.onScroll(e2, distanceX, distanceY);
            return true;
        }
        return false;
    }
}
