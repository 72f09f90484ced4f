/*
 * Deferred task that sets the given DragHelper's drag state to 0 when the queue runs it.
 */
package com.fenrotor.phone.ui.widget;

class ResetScrollRunnable implements Runnable {
    final DragHelper scroller;
    ResetScrollRunnable(DragHelper scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        scroller.setDragState(0);
    }
}
