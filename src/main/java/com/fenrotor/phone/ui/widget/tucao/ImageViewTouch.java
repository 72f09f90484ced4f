/*
 * Turns touch input into zoom and pan changes on the matrices kept by ImageViewTouchBase. Every
 * event goes first to a ScaleGestureDetector. Only when no pinch is in progress does the
 * GestureDetector also get the event; it maps drags to panBy, flings to an animated scrollBy and
 * double taps to an animated zoom toggle. Scaling and scrolling can be switched off separately,
 * and with both off, touches get ImageView's own handling. drawOnCanvas paints the image with the
 * current display matrix onto another canvas.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 支持双指缩放、拖动、惯性滑动和双击缩放的图片控件
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    // The factor is relative to the previous scale event, so multiplying by the
                    // current scale gives the absolute target, which zoomTo clamps to [minZoom,
                    // maxZoom]. Scale 1.5 and factor 1.2 request 1.8.
                    zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                // Returning true even when disabled consumes the step, so the next factor is
                // measured from this event's span.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrollEnabled || scaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector distances are previous minus current, so they are negated to
                // move the image with the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!scrollEnabled || scaleDetector.isInProgress() || e1 == null) {
                    return false;
                }
                // The velocity is not used: the image glides half of the drag from e1 to e2 over
                // 300ms, so a 200px drag to the right adds 100px.
                scrollBy((e2.getX() - e1.getX()) / 2, (e2.getY() - e1.getY()) / 2, 300);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleEnabled) {
                    // Toggles the zoom around the tap point over 200ms: any zoom above 1 goes back
                    // to 1, and otherwise it goes to 2, or to maxZoom if that is lower.
                    zoomTo(getScale() > 1f ? 1f : Math.min(maxZoom, 2f), e.getX(), e.getY(), 200);
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled && !scrollEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so two-finger moves do not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 按当前显示矩阵把图片画到 canvas 上，offset 为控件在父布局中的位置
     */
    public void drawOnCanvas(Canvas canvas, PointF offset) {
        Drawable d = getDrawable();
        if (d != null) {
            canvas.save();
            canvas.translate(offset.x, offset.y);
            // Translating first and then applying the display matrix maps image coordinates into
            // view coordinates, shifted by the view's offset on the target canvas.
            canvas.concat(getImageViewMatrix());
            d.draw(canvas);
            canvas.restore();
        }
    }
}
