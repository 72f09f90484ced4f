/*
 * Runnable that sends one stored MotionEvent to a parent ViewGroup's dispatchTouchEvent when it
 * runs; the view argument is not kept.
 */
package com.fenrotor.phone.ui.widget;

import android.view.MotionEvent;
import android.view.ViewGroup;

class ObservableRecyclerViewDispatchRunner implements Runnable {
    final ViewGroup parent;
    final MotionEvent event;

    ObservableRecyclerViewDispatchRunner(ObservableRecyclerView view, ViewGroup parent, MotionEvent event) {
        this.parent = parent;
        this.event = event;
    }

    @Override
    public void run() {
        parent.dispatchTouchEvent(event);
    }
}
