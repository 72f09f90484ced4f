/*
 * Draws a scrim drawable over the system-window insets around the edges of this frame.
 * fitSystemWindows records the insets, turns drawing on if a scrim was configured, and reports the
 * insets to an optional callback. draw then paints the scrim in four strips over the children.
 * Until insets arrive the view skips its own drawing.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.u17.dailycomic.R;

/**
 * A layout that draws something in the insets passed to {@link #fitSystemWindows(Rect)}
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private InsetsCallback insetsCallback;

    private Drawable scrim;
    private Rect insets;
    private Rect scrimBounds = new Rect();

    public interface InsetsCallback {
        void onInsetsChanged(Rect insets);
    }

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The scrim comes from index 0 of the ScrimInsetsView styleable and is null when that
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyle, 0);
        if (a != null) {
            scrim = a.getDrawable(0);
            a.recycle();

            // Drawing stays off until fitSystemWindows has insets to draw into.
            setWillNotDraw(true);
        }

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copies the rect so later changes to the caller's object do not move the strips.
        this.insets = new Rect(insets);
        setWillNotDraw(scrim == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (null != insetsCallback) insetsCallback.onInsetsChanged(insets);
        return true; // consume insets
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrim != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the strips at the view's visible edges when
            // the content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimBounds.set(0, 0, width, insets.top);
            scrim.setBounds(scrimBounds);
            scrim.draw(canvas);

            // Bottom
            scrimBounds.set(0, height - insets.bottom, width, height);
            scrim.setBounds(scrimBounds);
            scrim.draw(canvas);

            // Left
            scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
            // The side strips run only between the top and bottom strips, so corners are not
            // painted twice; for a 1080x1920 view with top 72 and bottom 144 they span y 72 to
            // 1776.
            scrim.setBounds(scrimBounds);
            scrim.draw(canvas);

            // Right
            scrimBounds.set(width -insets.right, insets.top, width, height - insets.bottom);
            scrim.setBounds(scrimBounds);
            scrim.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering this view as the drawable's callback lets the scrim request redraws; the
        // callback is cleared again on detach.
        if (scrim != null) scrim.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrim != null) scrim.setCallback(null);
    }

    public void setOnInsetsCallback(InsetsCallback callback) {
        this.insetsCallback = callback;
    }
}
