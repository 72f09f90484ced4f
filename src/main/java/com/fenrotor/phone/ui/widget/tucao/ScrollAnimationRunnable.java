/*
 * Pans the view by (targetX, targetY) over duration milliseconds, one frame per run. Each run asks
 * view.easing for the total offset reached so far, pans only by the change since the previous
 * frame, and reposts itself on view.handler until the duration has passed. It then shifts the
 * image by the offset that view.getCenter reports.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.graphics.RectF;

class ScrollAnimationRunnable implements Runnable {

    final ImageViewTouchBase view;

    final double duration, targetX, targetY;

    final long startTime;

    double lastX, lastY;

    ScrollAnimationRunnable( ImageViewTouchBase imageViewFlow2, double duration, long startTime, double targetX, double targetY ) {
        view = imageViewFlow2;
        this.duration = duration;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        lastX = 0d;
        lastY = 0d;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Clamped to duration so the last frame ends on the target. Example: if easing gives 60
        // and then 100 for X, the two frames pan by 60 and 40.
        double currentMs = Math.min( this.duration, now - this.startTime );
        double currentX = view.easing.interpolate( currentMs, 0.0d, targetX, this.duration );
        double currentY = view.easing.interpolate( currentMs, 0.0d, targetY, this.duration );
        view.panBy( currentX - lastX, currentY - lastY );

        lastX = currentX;
        lastY = currentY;

        if ( currentMs < this.duration ) {
            view.handler.post( this );
        } else {

            // 动画结束后把图片拉回居中位置
            final RectF centerRect = view.getCenter(view.supportMatrix,true,true);
            if (centerRect.left != 0 || centerRect.top != 0) {
              view.postTranslate( centerRect.left, centerRect.top );
            }
        }
    }

}
