/*
 * A delayed tap task that marks a first tap as pending on the view and, in one case, falls back to
 * a single click at the event's position.
 */
package com.fenrotor.phone.ui.widget.read;

import android.view.MotionEvent;

import com.fenrotor.phone.model.ImageHelper;

class LongPressTask implements Runnable {

    final ListImageView view;
    final int position;
    final ImageHelper helper;
    final MotionEvent event;

    LongPressTask(ListImageView view,int position, ImageHelper helper, MotionEvent event) {
        this.view = view;
        this.position = position;
        this.helper = helper;
        this.event = event;
    }

    @Override
    public void run() {
        view.isFirstTapPending = true;
        // Short-circuits: when a long press is pending nothing is posted. Otherwise the single
        // click runs only if posting longPressRunnable fails.
        if (!view.isPendingLongPress
                && !view.post(view.longPressRunnable)) {
            view.performSingleClick(position,helper, (int) event.getX(), (int) event.getY());
        }
    }
}
