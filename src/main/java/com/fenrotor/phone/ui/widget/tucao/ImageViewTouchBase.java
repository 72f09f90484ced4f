/*
 * Keeps an image in a MATRIX-scaled ImageView as two matrices. baseMatrix fits and centres the
 * drawable once the view has a size, and supportMatrix holds the user's zoom and pan on top of it.
 * Changes go to supportMatrix and are pushed with setImageMatrix(getImageViewMatrix()); center()
 * then shifts the image so that, on each axis, it is centred or fills the view. A drawable set
 * before the first layout is stored in layoutRunnable and applied in onLayout. Animated zoom and
 * scroll are posted to handler as runnables built from the start values.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、平移的 ImageView 基类：显示矩阵 = 适配矩阵 baseMatrix × 用户矩阵 supportMatrix
 */
public abstract class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN
    }

    /** 三次缓动 */
    static class Easing {
        /**
         * Cubic ease-out in which end is the change, not the final value: it gives start at time 0
         * and start + end at duration. Halfway through, with start 0 and change 100, it gives
         * 87.5.
         */
        double easeOut(double time, double start, double end, double duration) {
            time = time / duration - 1.0;
            return end * (time * time * time + 1.0) + start;
        }

        /**
         * Cubic ease-in-out, again with end as the change: it speeds up in the first half and
         * slows down in the second, and gives start + end / 2 at half the duration.
         */
        double interpolate(double time, double start, double end, double duration) {
            time /= duration / 2.0;
            if (time < 1.0) {
                return end / 2.0 * time * time * time + start;
            }
            time -= 2.0;
            return end / 2.0 * (time * time * time + 2.0) + start;
        }
    }

    /** 矩阵数值：parse 为显示矩阵的逆（视图坐标到图片坐标），adjusted 只保留逆缩放 */
    public static class MatrixValues {
        private final float[] values;

        public MatrixValues(float[] values) {
            // A copy, so parse and adjusted rewrite it without touching the caller's array;
            // getValues returns the internal array itself.
            this.values = values.clone();
        }

        /**
         * Inverts in place; if the matrix cannot be inverted, Matrix.invert returns false and
         * leaves m as it was, so the values stay unchanged.
         */
        public MatrixValues parse() {
            Matrix m = new Matrix();
            m.setValues(values);
            m.invert(m);
            m.getValues(values);
            return this;
        }

        /**
         * Replaces all nine values with a scale-only matrix whose factors are the reciprocals of
         * the current MSCALE_X and MSCALE_Y, so 0.5 becomes 2; translation and skew are dropped.
         */
        public MatrixValues adjusted() {
            Matrix m = new Matrix();
            m.setScale(1f / values[Matrix.MSCALE_X], 1f / values[Matrix.MSCALE_Y]);
            m.getValues(values);
            return this;
        }

        public float[] getValues() {
            return values;
        }
    }

    final Easing easing = new Easing();
    /**
     * Bound to the looper of the thread that built the view; the animation runnables are posted
     * here.
     */
    final Handler handler = new Handler();
    /**
     * User zoom and pan, applied after baseMatrix; getScale reads its x scale, so zoom levels are
     * relative to the fitted size.
     */
    final Matrix supportMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    /**
     * Reused output of getImageViewMatrix; callers get this shared instance, which the next call
     * overwrites.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Reused result of getBitmapRect; the returned rectangle changes on the next call.
     */
    private final RectF bitmapRect = new RectF();
    /**
     * A setImageDrawable call made while the view had no width, run once in the next onLayout.
     */
    private Runnable layoutRunnable;
    private DisplayType displayType = DisplayType.NONE;
    /**
     * Makes onLayout rebuild baseMatrix even when the view bounds did not change.
     */
    private boolean bitmapChanged;
    protected float minZoom = 1f;
    protected float maxZoom = 3f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            bitmapChanged = true;
            requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // -1 for both limits selects the defaults of 1 and 3.
        setImageDrawable(drawable, null, -1, -1);
    }

    public void setImageDrawable(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        // Before the first layout there is no size to fit against, so the whole call is stored; a
        // later call made before layout replaces the earlier one.
        if (getWidth() <= 0) {
            layoutRunnable = new ImageSetRunnable(this, drawable, initialMatrix, minZoom, maxZoom);
            return;
        }
        super.setImageDrawable(drawable);
        // Any previous zoom and pan are dropped for the new drawable.
        supportMatrix.reset();
        if (initialMatrix != null) {
            supportMatrix.set(initialMatrix);
        }
        this.minZoom = minZoom > 0 ? minZoom : 1f;
        this.maxZoom = maxZoom > 0 ? maxZoom : 3f;
        bitmapChanged = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared before running. The width is now set, so the stored call takes the normal path
        // and sets bitmapChanged, and baseMatrix is built for it in this same pass.
        if (layoutRunnable != null) {
            Runnable r = layoutRunnable;
            layoutRunnable = null;
            r.run();
        }
        Drawable d = getDrawable();
        // Drawables with no intrinsic size, which report -1, get no base matrix.
        if ((changed || bitmapChanged) && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            // Fit factor for the whole image: a 2000x1000 image in a 1000x800 view gives min(0.5,
            // 0.8) = 0.5.
            float scale = Math.min(getWidth() / w, getHeight() / h);
            if (displayType != DisplayType.FIT_TO_SCREEN) {
                // Except in FIT_TO_SCREEN, images are only shrunk and never enlarged, so a 200x100
                // image in that view stays at 1.
                scale = Math.min(scale, 1f);
            }
            baseMatrix.setScale(scale, scale);
            // Centres the scaled image: continuing the example, the 1000x500 result is offset by
            // (0, 150).
            baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
            bitmapChanged = false;
            setImageMatrix(getImageViewMatrix());
            // center corrects a kept supportMatrix (from initialMatrix or after a resize) that
            // would leave gaps.
            center(true, true);
        }
    }

    /**
     * Base first, then user: points are fitted and then zoomed and panned, so pivots and pans for
     * supportMatrix are in view coordinates.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supportMatrix);
        return displayMatrix;
    }

    /**
     * Reads only MSCALE_X of supportMatrix, so 1 means the fitted size; a new array is allocated
     * on each call.
     */
    public float getScale() {
        float[] values = new float[9];
        supportMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 当前显示的图片范围（视图坐标） */
    public RectF getBitmapRect() {
        return getBitmapRect(supportMatrix);
    }

    /**
     * Maps the drawable's intrinsic bounds through baseMatrix and then the given matrix; with no
     * drawable, the empty rectangle is returned.
     */
    private RectF getBitmapRect(Matrix matrix) {
        Drawable d = getDrawable();
        bitmapRect.setEmpty();
        if (d != null) {
            Matrix m = new Matrix(baseMatrix);
            m.postConcat(matrix);
            bitmapRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(bitmapRect);
        }
        return bitmapRect;
    }

    /**
     * Returns the correction as a shift, not a rectangle: left and top hold dx and dy, which stay
     * zero for axes not asked for.
     */
    RectF getCenter(Matrix matrix, boolean horizontal, boolean vertical) {
        RectF center = new RectF();
        if (getDrawable() == null) {
            return center;
        }
        getBitmapRect(matrix);
        if (vertical) {
            center.top = offsetToCenter(bitmapRect.top, bitmapRect.bottom, getHeight());
        }
        if (horizontal) {
            center.left = offsetToCenter(bitmapRect.left, bitmapRect.right, getWidth());
        }
        return center;
    }

    private static float offsetToCenter(float start, float end, int size) {
        // The image is smaller than the view on this axis, so it is centred. Size 800 with the
        // image at 100..500 gives (800 - 400) / 2 - 100 = 100, which moves it to 200..600.
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        // The image is at least as large as the view: a gap at the start is closed by moving it
        // back to 0, otherwise a gap at the end is closed by moving it up to size, otherwise it is
        // left alone.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    void center(boolean horizontal, boolean vertical) {
        RectF rect = getCenter(supportMatrix, horizontal, vertical);
        // Skips setImageMatrix when the image is already in place.
        if (rect.left != 0 || rect.top != 0) {
            postTranslate(rect.left, rect.top);
        }
    }

    void postTranslate(float dx, float dy) {
        supportMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Each pan is followed by center, so the image cannot be dragged past its edges, and an axis
     * smaller than the view snaps back to the centre.
     */
    void panBy(double dx, double dy) {
        postTranslate((float) dx, (float) dy);
        center(true, true);
    }

    void zoomTo(float scale, float centerX, float centerY) {
        // The target is clamped to [minZoom, maxZoom] and applied as a ratio to the current scale:
        // going from 1.5 to 3 passes 2 to postScale about (centerX, centerY).
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        supportMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        // Capped at maxZoom; the runnable gets the start scale and the change, so going from 1 to
        // 2 passes a change of 1.
        scale = Math.min(maxZoom, scale);
        float oldScale = getScale();
        handler.post(new ZoomAnimationRunnable(this, durationMs, System.currentTimeMillis(), scale - oldScale, oldScale, centerX, centerY));
    }

    /**
     * Posted with the current time as the animation start; dx and dy are the total distance to
     * cover.
     */
    void scrollBy(float dx, float dy, double durationMs) {
        handler.post(new ScrollAnimationRunnable(this, durationMs, System.currentTimeMillis(), dx, dy));
    }

    /**
     * Empty here; subclasses can override it.
     */
    protected void onZoomAnimationCompleted(float scale) {
    }
}
