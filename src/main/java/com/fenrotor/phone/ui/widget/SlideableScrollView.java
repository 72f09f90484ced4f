/*
 * Stacks its children top to bottom and scrolls itself so the first child collapses until a
 * toolbar-height strip of it remains, with the second child following below. Scroll input arrives
 * two ways: nested scroll callbacks from descendants, judged against the list set with
 * setCaptureView, and its own intercept and touch handling. In the callbacks, onNestedPreScroll
 * and onNestedPreFling decide whether this view or the list takes each drag or fling. Both paths
 * move through overScrollBy, which clamps to the range plus an overscroll band, and share one
 * OverScroller that computeScroll steps each frame. setCurrentItem switches between expanded item
 * 0 and collapsed item 1.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.phone.log.LogUtil;

public class SlideableScrollView extends FrameLayout implements NestedScrollingParent {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * The idle state.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * The dragging state.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * The fling state.
     */
    public static final int SCROLL_STATE_SETTLING = 2;
    /**
     * Overscroll band in dp; init converts it to pixels for maxOverscrollY, so 80 dp at density 3
     * gives 240 px.
     */
    private static final int DEFAULT_OVERSCROLL_DP = 80;
    private static final int INVALID_POINTER_ID = -1;
    private static final float FLING_EXPONENT = 0.8f;
    static final float DEFAULT_SLIDE_FACTOR = 0.1f;
    /**
     * Holds the axes passed to onNestedScrollAccepted; getNestedScrollAxes reads them, and
     * onInterceptTouchEvent checks them before starting its own drag.
     */
    private final NestedScrollingParentHelper parentHelper;
    private Context context;
    private String logTag = SlideableScrollView.class.getSimpleName();

    /**
     * init and reset set this from isVerticalOrientation, which returns true, so it ends up
     * vertical.
     */
    private int orientation = ORIENTATION_VERTICAL;
    /**
     * Page index, kept to 0 (header expanded) or 1 (header collapsed) by setCurrentItem and
     * setCurrentItemInternal, and passed to the ScrollListener.
     */
    private int currentItem = 0;

    private boolean isDirty = false;

    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Set when onNestedPreFling starts this view's own fling, so onStopNestedScroll does not
     * spring back over it; cleared when the next nested scroll is accepted.
     */
    private boolean isNestedFling = false;
    private boolean isFlingCancelled = false;


    private float downPosition;
    private int pendingPage = 0;
    /**
     * Pointer id whose coordinates drive the drag, or INVALID_POINTER_ID after an up or cancel.
     */
    private int activePointerId;
    private OverScroller scroller;
    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private int dragSlop = 0;
    private int touchSlop = 0;
    private float lastMotionX;
    private float lastMotionY;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * List whose scroll edges decide, in onNestedPreScroll and onNestedPreFling, whether this view
     * or the list takes the motion.
     */
    private RecyclerView captureView;
    private boolean isMeasuring;
    /**
     * True only while a smoothScrollTo, or a horizontal setCurrentItem, is animating; endScroll
     * aborts the scroller only when it is set.
     */
    private boolean isScrollerAnimating;
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    /**
     * Height in pixels of the part of the first child left showing when fully scrolled; the scroll
     * range is the first child's height minus this.
     */
    private float toolbarHeight = 0;
    /**
     * Pixels this view may scroll past its range during drags, nested scrolls and animations
     * before overScrollBy clamps.
     */
    private int maxOverscrollY;
    private ScrollListener viewListener;
    private InterceptControlListener interceptControlListener;
    private GestureDetector gestureDetector;

    public SlideableScrollView(Context context) {
        this(context, null);
    }

    public SlideableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        parentHelper = new NestedScrollingParentHelper(this);
        init();
    }

    /**
     * Without a list, isAtEdge reports an edge in both directions, so onNestedPreScroll lets the
     * header take every nested drag.
     */
    public void setCaptureView(RecyclerView scrollableView) {
        this.captureView = scrollableView;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis, whatever the child or target.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // A new gesture starts, so a flag left by an earlier fling must not block this gesture's
        // spring back in onStopNestedScroll.
        isNestedFling = false;

        parentHelper.onNestedScrollAccepted(child, target, axes);
    }


    @Override
    public void onStopNestedScroll(View target) {
        LogUtil.writeLogToFile(logTag + "onStopNestedScroll", "now springback should be excuted");


        // Springs back into [0, range] only when the scroller is idle and onNestedPreFling started
        // no fling during this gesture.
        if (scroller.isFinished() && !isNestedFling) {
            LogUtil.writeLogToFile(logTag + "onStopNestedScroll", "now springback start");

            if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

    }

    /**
     * @param direction Negative to check scrolling up, positive to check scrolling down.
     */
    private boolean isAtEdge(int direction) {
        // A missing or empty list counts as at its edge both ways, so the header takes the whole
        // scroll.
        if (captureView == null || captureView.getChildCount() == 0) return true;
        int top = captureView.getTop();

        if (direction < 0) {
            View child = captureView.getChildAt(0);

            // At the top when the list's first item is visible and its top touches the list's top.
            return child.getTop() == 0 && captureView.getChildAdapterPosition(child) == 0;
        } else {
            // At the bottom when the last laid-out child ends within the list's own height, which
            // is getBottom minus getTop. A direction of zero also takes this branch.
            int count = captureView.getChildCount();
            return captureView.getChildAt(count - 1).getBottom() <= captureView.getBottom() - top;
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        // Threshold T is the scrollY at which the header is collapsed to toolbar height. Below T
        // the header still shows; above T the view sits past it, as after setCurrentItem(1), which
        // lands on T + 1.
        int toolbarBarHeight = (int) (getChildAt(0).getHeight() - toolbarHeight);

        boolean isScrollableViewScroll = getScrollY() < toolbarBarHeight;
        boolean shouldConsumedOverScrollBy = getScrollY() > toolbarBarHeight;


        int maxOverScrollY = this.maxOverscrollY;

        int dyInner = dy;

        // When past T and the content is pulled down, only the step back to T is applied, so
        // scrollY 310 with T 300 gives dyInner -10.
        if (shouldConsumedOverScrollBy && dy < 0) {

            dyInner = toolbarBarHeight - getScrollY();

        }

        int outerBarScrollY = getScrollY();

        // Where the scroll would land unclamped; comparing it with the real scrollY after
        // overScrollBy gives how much was cut off.
        int innerScrollY = outerBarScrollY + dyInner;

        // The header absorbs the drag when the list cannot move further that way, when the header
        // is not fully collapsed, or when pushing up from past T.
        if (isAtEdge(dy) || isScrollableViewScroll ||
                (shouldConsumedOverScrollBy && dy > 0)) {

            // Scrolls toward larger scrollY (dy > 0) get no overscroll band; others may pass
            // either end by maxOverscrollY.
            overScrollBy(0,
                    dyInner,
                    0,
                    getScrollY(),
                    0,
                    getScrollRange(),
                    0,
                    dy > 0 ? 0 : maxOverScrollY,
                    true);
            // Reports dy less the clamped-off part. With scrollY 280, range 300 and dy 50, the
            // target 330 is clamped to 300, so 20 is consumed and 30 is left for the list.
            consumed[1] = dy - (innerScrollY - getScrollY());
            LogUtil.writeLogToFile(logTag + "onNestedPreScroll", "scrollOffsety:" + dyInner + ",scrollRange:"
                    + getScrollRange() + ",consumed:" + consumed[1]);
        }



    }

    @Override
    public void onNestedScroll(View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {

        int originScrollY = getScrollY();

        // Whatever the list could not scroll moves this view. As in onNestedPreScroll, only
        // scrolls toward the top get the overscroll band.
        overScrollBy(0, dyUnconsumed, getScrollX(), originScrollY, 0, getScrollRange(), 0,
                dyUnconsumed > 0 ? 0 : maxOverscrollY, true);

    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves the post-scroll fling to the list; onNestedPreFling makes the
        // decision.
        return false;
    }

    private boolean isDownward(int velocity) {

        return velocity > 0;
    }


    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {


        // Same threshold T as onNestedPreScroll: the first child's height minus the toolbar
        // height.
        int toolbarBarHeight = (int) (getChildAt(0).getHeight() - toolbarHeight);

        boolean isScrollableViewCanScroll = getScrollY() < toolbarBarHeight;
        boolean shouldConsumedFling = getScrollY() > toolbarBarHeight;

        // The sign of velocityY picks the direction checked on the list.
        boolean captureViewCanScroll = ViewCompat.canScrollVertically(captureView, (int) velocityY);

        // At the top edge when at or above 0 and not flinging down. At the bottom edge when at or
        // past the range and not flinging up.
        boolean isAtEdge = (getScrollY() <= 0 && !(velocityY > 0))
                || (getScrollY() >= getScrollRange() && !(velocityY < 0));

        // This view claims the fling when the list cannot scroll that way or the header is not
        // sitting exactly at T.
        if (!captureViewCanScroll || (isScrollableViewCanScroll || shouldConsumedFling)) {
            if (!isAtEdge) {

                isNestedFling = true;
                LogUtil.writeLogToFile(logTag + "onNestedPreFling", "motion up,fling,velocity:" + velocityY);
                float currentVelocity = velocityY;
                // Clamps to plus or minus maxFlingVelocity; with a maximum of 8000, 12000 becomes
                // 8000 and -12000 becomes -8000.
                int velocity = (int) Math.max(-maxFlingVelocity, Math.min(currentVelocity, maxFlingVelocity));
                // Overfling past the bounds is allowed only once the header is at or past T; below
                // T the fling has no overscroll room.
                fling(velocity, !isScrollableViewCanScroll);


                // Returning true consumes the fling so the list does not fling as well.
                return true;
            } else {

                LogUtil.writeLogToFile(logTag + "onNestedPreFling", "motion up,execute spring up" + velocityY);

                // At an edge, a view left in the overscroll band is sprung back, and the list
                // still gets the fling.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    LogUtil.writeLogToFile(logTag + "onNestedPreFling", "motion up,spring back");
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }

        LogUtil.writeLogToFile(logTag + "onNestedPreFling", "return false");

        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }


    public void reset() {
        if (isVerticalOrientation()) {
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = ORIENTATION_HORIZONTAL;
        }
        // Finishes any smoothScrollTo before the motion state is cleared and the view is
        // repositioned.
        endScroll();
        downPosition = 0;

        lastMotionX = lastMotionY = 0;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }

        if (orientation == ORIENTATION_HORIZONTAL) {
            scrollTo(currentItem * getWidth(), 0);
        } else {

            // The vertical target is currentItem times this view's full height, not the T + 1 used
            // by setCurrentItem and setCurrentItemInternal.
            scrollTo(0, currentItem * getHeight());
        }

        requestLayout();

    }


    private void init() {
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
        scroller = new OverScroller(context);

        if (isVerticalOrientation()) {
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = ORIENTATION_HORIZONTAL;
        }
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop reduced by 20 px. A finger must move past this along the scroll axis before
        // a drag starts.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        touchSlop -= 20;
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();


        // Read once here; later changes to the toolbar size are not picked up.
        toolbarHeight = AppUtil.getToolBarHeight(getContext());


        // Converts the dp band to pixels and truncates, so 80 dp at density 2.625 gives 210 px.
        maxOverscrollY = (int) (DEFAULT_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Fixed to true, so init and reset always choose vertical.
     */
    private boolean isVerticalOrientation() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // isMeasuring is true only for the duration of this call.
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes itself from the specs with no minimum. Each visible child gets the exact width and
        // its layout-param height, resolved against this view's height spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));
        final int measuredWidth = getDefaultSize(0, widthMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                // The fields keep the specs of the last visible child measured. Width is forced to
                // this view's width. Height follows the child's layout param, so MATCH_PARENT
                // under an exact 1920 px spec gives exactly 1920, and WRAP_CONTENT gives at most
                // 1920.
                this.widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
                        MeasureSpec.EXACTLY);
                this.heightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                        layoutParams.height);

                child.measure(this.widthMeasureSpec, this.heightMeasureSpec);

            }
        }

        isMeasuring = false;
    }

    /***
     * Stacks the visible children one after another along the orientation.
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed edge to edge from the top padding, ignoring margins and gravity.
        // With no padding, a 600 px header and an 1800 px list occupy 0 to 600 and 600 to 2400,
        // and the list's lower part is reached by scrolling.
        int childCount = getChildCount();
        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();


        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }


            child.layout(startLeft, startTop, startLeft + child.getMeasuredWidth(),
                    startTop + child.getMeasuredHeight());


            if (orientation == ORIENTATION_HORIZONTAL) {
                startLeft += child.getMeasuredWidth();
            } else {
                startTop += child.getMeasuredHeight();
            }

        }

    }

    /**
     * Determines whether we want to intercept the motion. If we
     * return true, onTouchEvent will be called and we do the actual
     * scrolling.
     *
     * @return Return true if we want to intercept touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only takes part when the view is scrolled or can still scroll down; otherwise it returns
        // false and events go to the children.
        boolean shouldIntercept = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        if (getScrollY() != 0 || ViewCompat.canScrollVertically(this, 1)) {
            // An up or cancel ends the gesture here, before the switch, without intercepting.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {

                isBeingDragged = false;
                isUnableToDrag = false;
                activePointerId = INVALID_POINTER_ID;
                return shouldIntercept;
            }

            // Once a drag has started, every further move is taken.
            if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {

                    final int activePointerId = this.activePointerId;
                    // No down has been recorded for this gesture, so there is no pointer to track.
                    if (activePointerId == INVALID_POINTER_ID && Build.VERSION.SDK_INT > 4) {

                        break;
                    }

                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);


                    // findPointerIndex gives -1 for an unknown id; an index beyond the event's
                    // pointers is also skipped.
                    if (pointerIndex < 0 || pointerIndex >= MotionEventCompat.getPointerCount(event)) {

                        break;
                    }

                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final float dx = x - lastMotionX;
                    final float dy = y - lastMotionY;
                    final float xDiff = Math.abs(dx);
                    final float yDiff = Math.abs(dy);
                    float xDiffHorizontal = 0;
                    float yDiffHorizontal = 0;
                    // Maps the distances onto the scroll axis: in vertical mode xDiffHorizontal
                    // holds the vertical distance and yDiffHorizontal the horizontal one.
                    if (isHorizontalOrientation()) {
                        xDiffHorizontal = xDiff;
                        yDiffHorizontal = yDiff;

                    } else {

                        xDiffHorizontal = yDiff;
                        yDiffHorizontal = xDiff;
                    }
                    // A drag is taken only past the slop and dominant over the cross axis. It is
                    // also taken only when no vertical nested scroll is recorded in parentHelper.
                    if (xDiffHorizontal > touchSlop && xDiffHorizontal > yDiffHorizontal && (getNestedScrollAxes() & ViewCompat.SCROLL_AXIS_VERTICAL) == 0) {

                        LogUtil.writeLogToFile(logTag + "onInterceptTouchEvent ACTION_move", "mIsBeingDragged:setting true\r\n");
                        isBeingDragged = true;


                        setScrollState(SCROLL_STATE_DRAGGING);

                        // Moving lastMotion to the current point makes the drag start from here,
                        // not from the down position.
                        if (isHorizontalOrientation()) {

                            lastMotionX = x;
                        } else {

                            lastMotionY = y;
                        }
                    } else if (yDiffHorizontal > touchSlop) {
                        // Movement past the slop across the scroll axis marks the gesture as
                        // undraggable.
                        isUnableToDrag = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN:

            /*
             * Remember location of down touch. ACTION_DOWN always refers to
             * pointer index 0.
             */
                    if (isHorizontalOrientation()) {

                        lastMotionY = event.getY();
                        downPosition = lastMotionX = event.getX();

                    } else {

                        downPosition = lastMotionY = event.getY();
                        lastMotionX = event.getX();
                    }
                    activePointerId = MotionEventCompat.getPointerId(event, 0);

                    /*
                     * If still settling when the user touches the screen, start dragging
                     * right away; otherwise drag only while the scroller is still running.
                     */
                    if (scrollState == SCROLL_STATE_SETTLING && !scroller.isFinished()) {
                        isBeingDragged = true;
                        isUnableToDrag = false;
                        setScrollState(SCROLL_STATE_DRAGGING);
                    } else {

                        // A smoothScrollTo is snapped to its end. A fling or spring back keeps
                        // running, and then isBeingDragged becomes true so the touch takes it
                        // over.
                        endScroll();

                        isBeingDragged = !scroller.isFinished();
                        isUnableToDrag = false;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = INVALID_POINTER_ID;
                    isBeingDragged = false;
                    isUnableToDrag = false;
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    return shouldIntercept;

                // When the tracked finger lifts, the other of the first two pointers takes over;
                // clearing velocity drops the samples from the lifted finger.
                case MotionEventCompat.ACTION_POINTER_UP: {
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    if (pointerId == activePointerId) {
                        final int activePointerIndex = pointerIndex == 0 ? 1 : 0;
                        if (isHorizontalOrientation()) {
                            lastMotionX = MotionEventCompat.getX(event, activePointerIndex);
                        } else {
                            lastMotionY = MotionEventCompat.getY(event, activePointerIndex);
                        }


                        activePointerId = MotionEventCompat.getPointerId(event, activePointerIndex);
                        if (velocityTracker != null) {
                            velocityTracker.clear();
                        }
                    }
                    break;
                }
            }

            shouldIntercept = isBeingDragged;


        }

        return shouldIntercept;
    }

    private boolean isHorizontalOrientation() {
        return orientation == ORIENTATION_HORIZONTAL;
    }

    /**
     * Tests whether the given point lies inside the first child, taking the vertical scroll into account.
     *
     * @param xStart the x position in pixels
     * @param yStart the y position in pixels
     * @return true if the point is inside the first child.
     */
    private boolean isPointInChild(int xStart, int yStart) {
        boolean isTouched = false;
        int childCount = 0;
        if ((childCount = getChildCount()) > 0) {
            final int yOffset = getScrollY();
            //use first child
            final View view = getChildAt(0);
            return yStart >= (view.getTop() - yOffset)
                    && yStart < (view.getBottom() - yOffset)
                    && xStart >= view.getLeft()
                    && xStart < view.getRight();
        }

        return isTouched;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that start on a screen edge are left alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {


            return false;
        }

        // Obtained lazily and released by resetTouch, so each gesture samples only its own
        // movement.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);


        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                endScroll();
                // A fling or spring back, which endScroll leaves running, stops where it is.
                scroller.abortAnimation();
                if (isHorizontalOrientation()) {

                    downPosition = lastMotionX = event.getX();
                } else {
                    downPosition = lastMotionY = event.getY();

                }


                activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A touch that reaches here without an intercept starts a drag by the same slop
                // test, without the nested-scroll check.
                if (!isBeingDragged) {

                    final int pointerIndex = MotionEventCompat.findPointerIndex(event,
                            activePointerId);
                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float y = MotionEventCompat.getY(event, pointerIndex);

                    final float xDiff = Math.abs(x - lastMotionX);
                    final float yDiff = Math.abs(y - lastMotionY);
                    float xDiffHorizontal = 0;
                    float yDiffHorizontal = 0;
                    if (isHorizontalOrientation()) {
                        xDiffHorizontal = xDiff;
                        yDiffHorizontal = yDiff;
                    } else {
                        xDiffHorizontal = yDiff;
                        yDiffHorizontal = xDiff;
                    }

                    if (xDiffHorizontal > touchSlop && xDiffHorizontal > yDiffHorizontal) {

                        isBeingDragged = true;


                        if (isHorizontalOrientation()) {
                            lastMotionX = x;

                        } else {
                            lastMotionY = y;

                        }

                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

                if (isBeingDragged) {

                    // Scroll to follow the motion event
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(event,
                            activePointerId);

                    final float motionY = MotionEventCompat.getY(event, activePointerIndex);


                    // A finger moving up gives a positive delta and scrolls the content up; last
                    // 500 and now 470 gives +30.
                    int deltaY = (int) (lastMotionY - motionY);
                    lastMotionY = motionY;

                    final int oldX = getScrollX();
                    final int oldY = getScrollY();
                    final int range = getScrollRange();


                    // Both ends may overscroll by maxOverscrollY. Hitting a limit clears velocity,
                    // so a later fling is measured only from samples after the clamp.
                    if (overScrollBy(0, deltaY, 0, getScrollY(), 0, range, 0, maxOverscrollY, true)) {
                        velocityTracker.clear();
                    }

                    // Passes the new position to onScrollChanged, which forwards it to the
                    // ScrollListener.
                    onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);


                }
                break;
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker,
                            activePointerId);

                    final int childCount = getChildCount();
                    if (childCount > 0) {
                        if ((Math.abs(initialVelocity) > minFlingVelocity)) {
                            LogUtil.writeLogToFile(logTag + "onTouchEvent", "motion up,fling,velocity:" + -initialVelocity);
                            // Finger velocity is negated into scroll velocity: an upward swipe has
                            // negative Y velocity and scrolls toward larger scrollY. Overfling is
                            // allowed.
                            fling(-initialVelocity, true);
                        } else {
                            LogUtil.writeLogToFile(logTag + "onTouchEvent", "motion up,spring up");


                            // Too slow to fling, so a position in the overscroll band springs back
                            // into [0, range].
                            if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                                ViewCompat.postInvalidateOnAnimation(this);
                            }

                        }
                    }

                    activePointerId = INVALID_POINTER_ID;
                    resetTouch();

                }
                break;
            }
            // The new finger becomes the tracked pointer, and its own position becomes the
            // reference, so the drag does not jump.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                if (isHorizontalOrientation()) {
                    lastMotionX = MotionEventCompat.getX(event, index);
                } else {
                    lastMotionY = MotionEventCompat.getY(event, index);
                }

                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged && getChildCount() > 0) {
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    activePointerId = INVALID_POINTER_ID;
                    resetTouch();
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                // After the handoff, lastMotion is re-read from whichever pointer is now active.
                onSecondaryPointerUp(event);

                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);


                if (isHorizontalOrientation()) {
                    lastMotionX = MotionEventCompat.getX(event, pointerIndex);
                } else {
                    lastMotionY = MotionEventCompat.getY(event, pointerIndex);
                }
                break;
        }
        return true;
    }

    private double applyExponent(float deltaY) {
        // power function is offset so that the graph goes through 0,0 and 1,1
        // while preserving the sign
        return (deltaY > 0 ? 1 : -1) * Math.pow(Math.abs(deltaY), FLING_EXPONENT);

    }

    public void fling(int velocityY, boolean shouldFling) {


        if (getChildCount() > 0) {
            // The upper bound is the scroll range T and the lower bound is 0.
            int height = getChildAt(0).getHeight() - (int) toolbarHeight;
            // Inner height; half of it is the overfling distance, so 1920 px with no padding
            // allows 960 px past either bound when shouldFling is true.
            int bottom = getHeight() - getPaddingBottom() - getPaddingTop();

            LogUtil.writeLogToFile(logTag + "fling", "maxScrollY:" + height + ",scrollY:" + getScrollY() + ",velocityY:" + velocityY);
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, height), 0
                    , shouldFling ? bottom / 2 : 0);

            ViewCompat.postInvalidateOnAnimation(this);
        }

    }


    /**
     * With a 600 px header and a 168 px toolbar this gives 432. A header shorter than the toolbar
     * gives 0, and so does having no children.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {

            scrollRange = Math.max(0, getChildAt(0).getHeight() - (int) toolbarHeight);
        }
        return scrollRange;
    }




    private boolean shouldInterceptScroll(float currentY, float lastY, float xDiff, float yDiff, float currentVelocity,
                                          float initialVelocity) {


        boolean shouldInterceptScroll = xDiff > yDiff
                && xDiff > touchSlop;
        boolean shouldControlByUser = getScrollY() >= (int) (getChildAt(0).getHeight() - toolbarHeight + 1) && shouldInterceptScroll && interceptControlListener != null
                ? interceptControlListener.shouldIntercept(lastY, 1) : true;
        return shouldControlByUser;
    }

    public void setInterceptControlListener(InterceptControlListener listener) {

        interceptControlListener = listener;
    }

    protected boolean canScrollChild(View view, boolean recursive, int direction, int x, int y, int xDiff, int yDiff) {

        // Walks children from the last index down. For each, it tests whether the point (xDiff,
        // yDiff), shifted by this group's scroll, falls inside, and recurses with the point in
        // that child's coordinates.
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;

            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();

            final int count = viewGroup.getChildCount();

            for (int i = count - 1; i >= 0; i--) {
                final View child = viewGroup.getChildAt(i);

                if (xDiff + scrollX >= child.getLeft() && xDiff + scrollX < child.getRight()
                        && yDiff + scrollY >= child.getTop() && yDiff + scrollY < child.getBottom()
                        && canScrollChild(child, true, direction, x, y,
                        xDiff + scrollX - child.getLeft(), yDiff + scrollY - child.getTop())) {
                    return true;
                }
            }
        }


        // Checks the view itself only when recursive is true, so a top-level call with false asks
        // about descendants only. Direction 1 tests vertical scrolling toward the negated sign of
        // y; any other value tests horizontal scrolling toward the negated sign of x.
        return direction == 1 ? recursive && ViewCompat.canScrollVertically(view, -y) : recursive
                && ViewCompat.canScrollHorizontally(view, -x);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        LogUtil.writeLogToFile(logTag + "onOverScrolled", "scrollY:" + scrollY + ",clampedY:" + clampedY);

        // Applies the position clamped by overScrollBy, which may lie in the overscroll band
        // outside [0, range].
        if (!scroller.isFinished()) {
            scrollTo(scrollX, scrollY);
        } else {
            super.scrollTo(scrollX, scrollY);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX,
                                   int deltaY,
                                   int scrollX,
                                   int scrollY,
                                   int scrollRangeX,
                                   int scrollRangeY,
                                   int maxOverScrollX,
                                   int maxOverScrollY,
                                   boolean isTouchEvent) {


        // An axis may overscroll only when its content range exceeds its extent; otherwise that
        // axis has no band.
        final boolean canScrollHorizontal =
                computeHorizontalScrollRange() > computeHorizontalScrollExtent();
        final boolean canScrollVertical =
                computeVerticalScrollRange() > computeVerticalScrollExtent();
        final boolean overScrollHorizontal = canScrollHorizontal;
        final boolean overScrollVertical = canScrollVertical;

        int newScrollX = scrollX + deltaX;
        if (!overScrollHorizontal) {
            maxOverScrollX = 0;
        }

        int newScrollY = scrollY + deltaY;
        if (!overScrollVertical) {
            maxOverScrollY = 0;
        }


        // Clamp values if at the limits and record
        final int left = -maxOverScrollX;
        final int right = maxOverScrollX + scrollRangeX;
        final int top = -maxOverScrollY;
        // With range 432 and band 240, scrollY may go from -240 to 672. Moving from 600 by 100 is
        // clamped to 672, and the method returns true.
        final int bottom = maxOverScrollY + scrollRangeY;

        boolean clampedX = false;
        if (newScrollX > right) {
            newScrollX = right;
            clampedX = true;
        } else if (newScrollX < left) {
            newScrollX = left;
            clampedX = true;
        }

        boolean clampedY = false;
        if (newScrollY > bottom) {
            newScrollY = bottom;
            clampedY = true;
        } else if (newScrollY < top) {
            newScrollY = top;
            clampedY = true;
        }

        // Reports the result through onOverScrolled, which does the actual move.
        onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);

        return clampedX || clampedY;


    }

    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        //inner scroll height
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return contentHeight;
        }

        // Content runs to the second child's bottom minus the toolbar height. List bottom 2400 and
        // toolbar 168 give 2232; with a 1920 px inner height the overscroll threshold is 312.
        int scrollRange = getChildAt(1).getBottom() - (int) (toolbarHeight);
        final int scrollY = getScrollY();
        final int overScrollBottom = Math.max(0, scrollRange - contentHeight);


        // In the overscroll band the range grows by the distance past the end, so scrollY -50
        // gives 2282. This value feeds the canScrollVertical test in overScrollBy.
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overScrollBottom) {
            scrollRange += scrollY - overScrollBottom;
        }


        return scrollRange;
    }


    @Override
    protected int computeVerticalScrollOffset() {
        // Clamps negative offsets, seen while overscrolled at the top, to 0.
        return Math.max(0, super.computeVerticalScrollOffset());
    }


    private void endScroll() {
        // Acts only on animations marked by smoothScrollTo or a horizontal setCurrentItem; flings
        // and spring backs are left running.
        if (isScrollerAnimating) {

            // OverScroller's abort moves its current position to the final one, so the view jumps
            // to the destination.
            scroller.abortAnimation();
            isScrollerAnimating = false;

            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }

            setScrollState(SCROLL_STATE_IDLE);
        }
        isScrollerAnimating = false;
    }


    @Override
    public void computeScroll() {

        // computeScrollOffset is true while an animation runs; each frame moves by the step since
        // the last frame.
        if (scroller.computeScrollOffset()) {


            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int currX = scroller.getCurrX();
            final int currY = scroller.getCurrY();
            LogUtil.writeLogToFile(logTag + "computeScroll", "scroller y:" + currY);
            if (oldX != currX || oldY != currY) {
                // Not a touch event, and with the full overscroll band, so flings and spring backs
                // can pass the ends.
                overScrollBy(currX - oldX, currY - oldY, oldX, oldY, 0, getScrollRange(), 0, maxOverscrollY,
                        false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }


            if (!awakenScrollBars()) {
                // Keep on drawing until the animation has finished.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    private void setScrollState(int newState) {
        // Only stores the state; setting the same state again does nothing.
        if (scrollState == newState) {
            return;
        }

        scrollState = newState;
    }

    public boolean setCurrentItem(int item) {
        boolean isOk = false;
        // Only 0 and 1 are accepted; any other item returns false without moving.
        if (item < 0 || item > 1) {
            return isOk;
        }

        currentItem = item;
        boolean isHorizontalOrientation = isHorizontalOrientation();

        int offsetX = isHorizontalOrientation ? (getWidth() * item - getScrollX()) : 0;
        int offsetY = 0;
        if (!isHorizontalOrientation) {
            // In vertical mode, item 1 targets one pixel past the header threshold, as in
            // setCurrentItemInternal.
            offsetY = item == 1 ? (int) (getChildAt(0).getHeight() - toolbarHeight) + 1 : 0;
            offsetY -= getScrollY();
        }

        if (isHorizontalOrientation) {
            isScrollerAnimating = true;
            scroller.startScroll(getScrollX(), 0, offsetX, 0, Math.abs(offsetX));
        } else {
            // Duration in ms equals the distance in px: header 600, toolbar 168 and scrollY 0
            // going to item 1 give offset 433 over 433 ms. This path leaves isScrollerAnimating
            // false, so endScroll does not stop it.
            scroller.startScroll(0, getScrollY(), offsetX, offsetY, Math.abs(offsetY));
        }

        // Triggers a redraw, whose computeScroll steps the scroller.
        invalidate();

        isOk = true;

        return isOk;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean alwaysInvoke) {
        //if the item is out of bounds,scroll to boundary item directly
        if (item < 0) {
            item = 0;
        } else if (item >= 1) {
            item = 1;
        }
        currentItem = item;

        if (smoothScroll) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                smoothScrollTo(getWidth() * item, 0);
            } else {

                int childHeight = getChildAt(0).getHeight();

                LogUtil.writeLogToFile(logTag + " setCurrentItemInternal", "" + ",item:" + item + ",scroll to" + (item == 1 ? childHeight : 0));

                // Target T + 1 puts the view just past the collapse threshold, where the nested
                // handlers treat it as past T.
                smoothScrollTo(0, item == 1 ? (int) (childHeight - toolbarHeight) + 1 : 0);
            }
        } else {
            // Finishes any smoothScrollTo first, so it cannot move the view after the jump.
            endScroll();
            if (orientation == ORIENTATION_HORIZONTAL) {
                scrollTo(getWidth() * item, 0);
            } else {
                int childHeight = getChildAt(0).getHeight();
                scrollTo(0, item == 1 ? (int) (childHeight - toolbarHeight) + 1 : 0);
            }
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Sends scrollX, scrollY and the current item; the listener is optional.
        if (viewListener != null) {

            viewListener.onPageScrolled(l, t, currentItem);
        }
    }

    void smoothScrollTo(int destX, int destY) {
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();

        int dx = destX - scrollX;
        int dy = destY - scrollY;
        // With no distance to travel, it only ends any earlier smoothScrollTo.
        if (dx == 0 && dy == 0) {
            endScroll();
        } else {
            isScrollerAnimating = true;
            setScrollState(SCROLL_STATE_SETTLING);
            // Uses the scroller's default duration. computeScroll, reached through invalidate,
            // plays the scroll, and endScroll can stop it.
            scroller.startScroll(scrollX, scrollY, dx, dy);
            invalidate();
        }
    }

    private void resetTouch() {
        // Ends the drag; onTouchEvent obtains a new velocity tracker on its next event.
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // Of the first two pointers, the one not lifting becomes active.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            if (isHorizontalOrientation()) {

                lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            } else {
                lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            }
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    public ScrollListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(ScrollListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Receives scrollX as offset, scrollY as offsetPixel and the current item as position after
     * each scroll change.
     */
    public interface ScrollListener {
        void onPageScrolled(int offset, int offsetPixel, int position);
    }

    public interface InterceptControlListener {

        boolean shouldIntercept(float velocity, int direction);
    }

}
