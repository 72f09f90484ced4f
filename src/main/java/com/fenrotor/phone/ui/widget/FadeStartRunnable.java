/*
 * Starts a fade by posting the indicator's fadeRunnable, but only if the indicator's fades flag is
 * still set when this runs.
 */
package com.fenrotor.phone.ui.widget;

class FadeStartRunnable implements Runnable {
    final UnderlinePageIndicator indicator;
    FadeStartRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            indicator.post(indicator.fadeRunnable);
        }
    }
}
