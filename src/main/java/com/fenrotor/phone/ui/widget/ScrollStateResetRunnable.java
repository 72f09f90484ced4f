/*
 * Deferred task that returns the pager to scroll state 0 and then calls populate, in that order.
 */
package com.fenrotor.phone.ui.widget;

class ScrollStateResetRunnable implements Runnable {
    final ViewPagerEx pager;

    ScrollStateResetRunnable(ViewPagerEx pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // back to the idle scroll state
        pager.setScrollState(0);
        pager.populate();
    }
}
