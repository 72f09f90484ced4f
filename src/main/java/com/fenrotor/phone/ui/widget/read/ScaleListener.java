/*
 * Turns pinch gestures into incremental zoom on ListImageView. It keeps the view's accumulated
 * scaleFactor within MIN_SCALE and MAX_SCALE and switches its touch state when a gesture starts
 * and ends.
 */
package com.fenrotor.phone.ui.widget.read;

import android.view.ScaleGestureDetector;

// 缩放监听
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final ListImageView view;

    ScaleListener(ListImageView view) {
        this.view = view;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if(view.scaleFactor < 1) {//如果缩放比例小于1，恢复缩放
            view.resetZoom();
        } else {
            view.touchState = -1;
            view.notifyScrollState(0);
        }

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.touchState = 5;
        view.notifyScrollState(3);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each event changes the scale by at most 5% either way, e.g. a detector factor of 1.2
        // becomes 1.05. Returning true makes the detector report the next factor relative to this
        // event.
        float scale = (float) Math.min(Math.max(0.95, detector.getScaleFactor()), 1.05);
        float tempFactor = view.scaleFactor;
        view.scaleFactor *= scale;
        if(view.scaleFactor > ListImageView.MAX_SCALE) {//如果大于最大的缩放比例，那么设置成最大的值，同时算出最后需要调整缩放比例
            view.scaleFactor = ListImageView.MAX_SCALE;
            // scale is recomputed as the ratio that lands exactly on the bound, so applyZoom never
            // overshoots it.
            scale = ListImageView.MAX_SCALE / tempFactor;
        } else if(view.scaleFactor < ListImageView.MIN_SCALE) {//如果小于最小的缩放比例，那么设置成最小的值，同时算出最后需要调整缩放比例
            view.scaleFactor = ListImageView.MIN_SCALE;
            scale = ListImageView.MIN_SCALE/ tempFactor;
        }
        int focusX = (int) detector.getFocusX();
        int focusY = (int) detector.getFocusY();
        view.applyZoom(scale, focusX, focusY);
        return true;
    }
}
