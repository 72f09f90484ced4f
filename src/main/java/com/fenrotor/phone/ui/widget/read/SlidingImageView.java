/*
 * Wraps a single ListImageView, added in code at full width and content height, inside a
 * RelativeLayout. Every event that passes through interception goes to a GestureDetector built
 * with a GestureListener bound to this view. Only the flag set by setIntercept decides whether
 * those events are taken from the child. The other public methods forward to the inner list view.
 */
package com.fenrotor.phone.ui.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlidingImageView extends RelativeLayout {
    private GestureDetector gestureDetector;
    private Context context;
    private static String TAG = SlidingImageView.class.getSimpleName();

    private ListImageView listImageView;
    GestureDetector.SimpleOnGestureListener gestureListener;
    private boolean pendingFlag = false;
    private boolean intercepting = false;

    public SlidingImageView(Context context) {
        this(context, null);
    }

    /**
     * Delegates to the two-argument constructor, so defStyleAttr is not applied.
     */
    public SlidingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public SlidingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setGestureDetectorListener(GestureDetector.SimpleOnGestureListener listener) {
        this.gestureListener = listener;
    }

    private void initViews() {
        listImageView = new ListImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listImageView.setLayoutParams(lp);

        addView(listImageView);
        // The detector is created after the list view is added, during construction, so it exists
        // before any touch arrives.
        gestureDetector = new GestureDetector(this.context, new GestureListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees each event whether or not it is intercepted; intercepting starts
        // false, so by default the children receive all events.
        gestureDetector.onTouchEvent(ev);
        return this.intercepting;
    }

    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }

    public void setCurrentPosition(int position) {
        listImageView.relayout(position);
    }

    public ListImageView getListImageView() {
        return this.listImageView;
    }

    public void refresh() {
        if (listImageView != null) {
            listImageView.clearItems();
        }
    }

    public void reload() {
        // Behaves exactly like refresh.
        this.refresh();
    }

    public void resetListView() {
        listImageView.reinitialize();
    }

    public void refreshAdapter() {
        // Does nothing until an adapter has been set on the list view.
        if (listImageView != null && listImageView.getAdapter() != null) {
            listImageView.resetImageStates();
            listImageView.invalidate();
        }
    }

    public void recycleImages() {
        listImageView.resetZoom();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
