/*
 * Each run lowers the indicator's paint alpha by fadeBy, floored at 0, then redraws and reposts
 * itself 30 ms later until alpha is 0; alpha 255 with fadeBy 51 takes five runs.
 */
package com.fenrotor.phone.ui.widget;

class FadeOutRunnable implements Runnable {
    final UnderlinePageIndicator indicator;
    FadeOutRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeBy, 0);
            indicator.paint.setAlpha(alpha);
            indicator.invalidate();

            if (alpha > 0) {
                indicator.postDelayed(this, 30L);
            }
        }
    }
}
