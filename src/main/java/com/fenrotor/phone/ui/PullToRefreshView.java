/*
 * Pull-to-refresh container with two children: an ImageView header whose drawable is a
 * RefreshHeader, and one content child. Touches are taken over only when the content cannot scroll
 * further up. A downward drag moves the content and drawable together by half the finger distance,
 * damped past the header height. currentOffsetTop is shared by layout, touch handling and the two
 * animations, and tracks the content's top. Releasing past headerHeight starts a refresh and calls
 * the listener; otherwise, and when a refresh ends, the hide animation brings the content back to
 * the top and stops the drawable.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.ui.widget.FishRefreshDrawable;
import com.fenrotor.phone.ui.widget.RefreshHeader;

/**
 * 下拉刷新布局：唯一的子控件为内容，头部由 RefreshHeader 绘制
 */
public class PullToRefreshView extends ViewGroup {

    /**
     * In dp; converted to pixels as headerHeight, which is both the header size and the pull
     * needed to trigger a refresh.
     */
    private static final int DRAG_MAX_DISTANCE = 100;
    /**
     * Content moves half as far as the finger, so a 200 px finger move shifts it 100 px.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * In ms; the full duration of the scroll animation, and the hide animation's duration when
     * scale is 1.
     */
    private static final int MAX_OFFSET_ANIMATION_DURATION = 700;

    public interface OnRefreshListener {
        void onRefresh();
    }

    View contentView;
    int headerHeight;
    int startOffset;
    /**
     * Current pull as a fraction of headerHeight; maxScale holds it at the start of an animation
     * so hideHeader can shrink it toward 0.
     */
    float scale;
    float maxScale;
    RefreshHeader scaleController;

    private final ImageView headerView;
    private final Interpolator interpolator = new DecelerateInterpolator(2f);
    private final Animation scrollAnimation = new PullToRefreshScrollAnimation(this);
    private final Animation hideAnimation = new PullToRefreshHideAnimation(this);
    private final int touchSlop;
    private int currentOffsetTop;
    private boolean refreshing;
    private boolean dragging;
    private boolean notify;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;
    private float initialMotionY;
    private OnRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = ContextUtil.dip2px(context, DRAG_MAX_DISTANCE);
        headerView = new ImageView(context);
        scaleController = new FishRefreshDrawable(context, this);
        headerView.setImageDrawable(scaleController);
        addView(headerView);
        // ViewGroup skips onDraw by default; clearing the flag lets this view draw.
        setWillNotDraw(false);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleController.stop();
                // Re-reads the content's real top once it is back, so the next drag starts from
                // the true position.
                currentOffsetTop = contentView.getTop();
            }
        });
    }

    public int getTotalDragDistance() {
        return headerHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void ensureContent() {
        // Stops at the first child that is not the header; it is found once and reused afterwards.
        for (int i = 0; contentView == null && i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                contentView = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureContent();
        // Both children get the full padded size exactly; the header is not sized to headerHeight.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        headerView.measure(w, h);
        if (contentView != null) {
            contentView.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureContent();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + getMeasuredWidth() - getPaddingRight();
        int bottom = top + getMeasuredHeight() - getPaddingBottom();
        headerView.layout(left, top, right, bottom);
        if (contentView != null) {
            // Shifting by currentOffsetTop keeps a pulled or refreshing position across relayouts
            // instead of snapping the content back to the top.
            contentView.layout(left, top + currentOffsetTop, right, bottom + currentOffsetTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureContent();
        // If the content can still scroll up, the gesture belongs to it; during a refresh no new
        // pull can start.
        if (!isEnabled() || refreshing || contentView == null || ViewCompat.canScrollVertically(contentView, -1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A zero offset does not move anything but re-reads the content top into
                // currentOffsetTop and redraws.
                scrollToOffset(0, true);
                activePointerId = ev.getPointerId(0);
                dragging = false;
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                // Only downward movement beyond the touch slop starts a drag; upward movement
                // never does.
                if (ev.getY(index) - initialMotionY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Once dragging is true, the rest of the gesture is sent to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int index = ev.findPointerIndex(activePointerId);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (index < 0) {
                    return false;
                }
                // Example with headerHeight 300: a 800 px finger move gives scrollTop 400 and
                // scale 1.33.
                float scrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                scale = scrollTop / headerHeight;
                if (scale < 0) {
                    return false;
                }
                // For that example tension = min(100, 600)/300/4 ≈ 0.083 and extraMove ≈
                // 300·(0.083−0.007) ≈ 23, so targetY ≈ 323. Because tension is capped at 0.5, the
                // content never moves more than headerHeight/4 beyond the header.
                float tension = Math.max(0, Math.min(scrollTop - headerHeight, headerHeight * 2) / headerHeight) / 4;
                float extraMove = headerHeight * (tension - tension * tension);
                int targetY = (int) (headerHeight * Math.min(1f, scale) + extraMove);
                scaleController.setPercent(scale, true);
                // The target is absolute, so the move is the difference from the current top.
                scrollToOffset(targetY - currentOffsetTop, true);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (index < 0) {
                    return false;
                }
                dragging = false;
                activePointerId = -1;
                // The same half-rate distance as during the drag decides: more than headerHeight
                // starts a refresh and notifies the listener; anything less animates back.
                if ((ev.getY(index) - initialMotionY) * DRAG_RATE > headerHeight) {
                    setRefreshing(true, true);
                } else {
                    refreshing = false;
                    animateToStart();
                }
                return false;
        }
        return true;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            // When the tracked finger lifts, tracking moves to the other pointer among the first
            // two.
            activePointerId = ev.getPointerId(index == 0 ? 1 : 0);
        }
    }

    private void animateToStart() {
        startOffset = currentOffsetTop;
        maxScale = scale;
        hideAnimation.reset();
        // Duration scales with how far the header was pulled, e.g. scale 0.6 gives 420 ms; abs
        // guards against a negative scale.
        hideAnimation.setDuration(Math.abs((long) (MAX_OFFSET_ANIMATION_DURATION * maxScale)));
        hideAnimation.setInterpolator(interpolator);
        headerView.clearAnimation();
        headerView.startAnimation(hideAnimation);
    }

    private void animateToRefreshPosition() {
        startOffset = currentOffsetTop;
        maxScale = scale;
        scrollAnimation.reset();
        scrollAnimation.setDuration(MAX_OFFSET_ANIMATION_DURATION);
        scrollAnimation.setInterpolator(interpolator);
        headerView.clearAnimation();
        headerView.startAnimation(scrollAnimation);
        // The listener is called only when notify is set, that is for a refresh started by the
        // user's pull and not by the public setRefreshing.
        if (refreshing) {
            scaleController.start();
            if (notify && listener != null) {
                listener.onRefresh();
            }
        } else {
            scaleController.stop();
            animateToStart();
        }
        currentOffsetTop = contentView.getTop();
    }

    void hideHeader(float interpolatedTime) {
        // Moves linearly from startOffset back to 0, e.g. startOffset 300 at t 0.25 gives 225.
        int targetTop = startOffset - (int) (startOffset * interpolatedTime);
        scale = maxScale * (1.0f - interpolatedTime);
        scaleController.setPercent(scale, true);
        // Passes false, so no invalidate is requested here.
        scrollToOffset(targetTop - contentView.getTop(), false);
    }

    /**
     * Moves the content and the drawable by the same delta so the header art stays attached to the
     * content's top edge.
     */
    void scrollToOffset(int offset, boolean requiresUpdate) {
        contentView.offsetTopAndBottom(offset);
        scaleController.offsetTopAndBottom(offset);
        currentOffsetTop = contentView.getTop();
        if (requiresUpdate) {
            invalidate();
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Refreshes set from code never call the listener.
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        ensureContent();
        // Setting the same state again does nothing, and nothing happens before a content child
        // exists.
        if (this.refreshing != refreshing && contentView != null) {
            this.notify = notify;
            this.refreshing = refreshing;
            if (refreshing) {
                // Shows the drawable fully pulled before the content animates into refresh
                // position.
                scaleController.setPercent(1f, true);
                animateToRefreshPosition();
            } else {
                animateToStart();
            }
        }
    }
}
