/*
 * Animates a zoom on ImageViewTouchBase one frame at a time. Each run eases a value from 0 toward
 * startValue over durationMs, counted from startTime, and passes that value plus baseX to zoomTo
 * along with baseY and baseScale. It reposts itself on the view's handler until the time is used
 * up. It then reports completion with the current scale and centres the image.
 */
package com.fenrotor.phone.ui.widget.tucao;

class ZoomAnimationRunnable implements Runnable {
    final float baseX;
    final float baseY;
    final float baseScale;
    final float startValue;
    final float durationMs;
    final long startTime;
    final ImageViewTouchBase imageView;

    ZoomAnimationRunnable(ImageViewTouchBase base, float f, long l, float f1, float f2, float f3, float f4) {
        imageView = base;
        durationMs = f;
        startTime = l;
        startValue = f1;
        baseX = f2;
        baseY = f3;
        baseScale = f4;
    }

    @Override
    public void run() {
        long l = System.currentTimeMillis();
        // Elapsed time is capped at the duration, so the last frame lands exactly on the end
        // value. After 250 ms of a 200 ms animation, it uses 200.
        float f1 = Math.min(durationMs, (float) (l - startTime));
        float f = (float) imageView.easing.easeOut(f1, 0.0D, startValue, durationMs);
        imageView.zoomTo(f + baseX, baseY, baseScale);
        if (f1 < durationMs) {
            imageView.handler.post(this);
        } else {
            imageView.onZoomAnimationCompleted(imageView.getScale());
            imageView.center(true, true);
        }
    }

}
