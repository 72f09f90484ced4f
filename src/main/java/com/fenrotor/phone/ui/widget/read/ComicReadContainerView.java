/*
 * Hosts two pages stacked along one axis and lets the user drag or fling between them, snapping to
 * page 0 or page 1. onMeasure and onLayout place the children end to end. onInterceptTouchEvent
 * uses touch slop, axis dominance and shouldInterceptDrag to decide whether a move belongs to this
 * view or to a child; onTouchEvent then moves the scroll offset with the finger and on release
 * picks a page through setCurrentPage. Page 1 sits at a scroll offset equal to the height of child
 * 1, so two children must be present before any touch, reset or page change. Animated moves run
 * through a Scroller that computeScroll advances frame by frame, and scrollState, animating and
 * the touch fields are shared by all these methods.
 */
package com.fenrotor.phone.ui.widget.read;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import com.fenrotor.phone.ui.widget.comment.ReadMainView;
import com.fenrotor.phone.ui.widget.comment.ReadOverCommentView;

/**
 * 阅读容器，承载两页内容并在两页之间拖动翻页。
 */
public class ComicReadContainerView extends FrameLayout {
    private Context context;
    private String logTag = ComicReadContainerView.class.getSimpleName();
    private static final boolean SCROLLABLE_DEFAULT = true;
    private static final String TAG = ComicReadContainerView.class.getSimpleName();

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    private static final boolean DEBUG_MODE = false;

    /**
     * Paging-axis coordinate of the finger at ACTION_DOWN; at ACTION_UP it is subtracted from
     * lastTouchY or lastTouchX to get the total drag distance that decides a page turn.
     */
    private float touchDownPosition;
    /**
     * Becomes true once a move along the paging axis passes touchSlop; while it is true,
     * onInterceptTouchEvent keeps claiming events and onTouchEvent scrolls the view.
     */
    private boolean isDragging;
    /**
     * init and resetToCurrentPage set this from isVertical, which returns true, so the vertical
     * branches are the ones taken.
     */
    private int orientation = ORIENTATION_VERTICAL;

    /**
     * Always 0 or 1: setCurrentPage clamps to this range and smoothScrollToPage rejects anything
     * outside it.
     */
    private int currentPage = 0;

    private boolean isHandlingTouch = false;

    private int childWidthMeasureSpec;
    private int childHeightMeasureSpec;
    private boolean isMeasuring;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Set when an animated scroll starts and on each running computeScroll frame;
     * stopScrollAnimation clears it only while the state is SETTLING.
     */
    private boolean animating;

    // scrollState
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * A PageChangeListener receives simplified pagination events about a ComicReadContainerView.
     */
    public static interface PageChangeListener {
        /**
         * Receives 0 or 1 from setCurrentPage, which calls it even when the page does not change,
         * and from smoothScrollToPage before its animation starts.
         */
        public void onPageChanged(int position);
    }

    private PageChangeListener viewListener;
    public PageChangeListener getViewListener() {
        return viewListener;
    }

    /**
     * Only setScrollState writes this; SETTLING is set by animateScrollTo and smoothScrollToPage
     * and cleared back to IDLE by stopScrollAnimation.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Obtained on the first onTouchEvent and recycled by resetDragState, so each drag after a
     * reset starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * Scaled values in pixels per second: maxFlingVelocity caps the measured release speed, and
     * any release faster than minFlingVelocity turns the page whatever the distance.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Base position for the next move delta; while dragging it also carries the fractional pixel
     * that the integer scrollTo dropped.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Pointer whose coordinates drive the drag; -1 when none, and intercepted moves are then
     * ignored on API levels above DONUT.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int touchSlop;
    /**
     * Set when the finger passes touchSlop across the paging axis first; until the next UP, CANCEL
     * or DOWN, onInterceptTouchEvent then leaves the gesture to the children.
     */
    private boolean crossAxisMoved;
    /**
     * Set on DOWN only when a page-touch listener exists; cleared by a move past touchSlop on
     * either axis and by UP.
     */
    private boolean isClickPending = false;


    private GestureDetector gestureDetector;
    private ViewStateController centerTouchListener;
    private ImageZoomController pageTouchListener;
    private ReadMainView readContent;
    private ReadOverCommentView currentPageView;
    private Scroller scroller;
    private int reservedFlagA = 0;
    private int reservedFlagB = 0;

    public ComicReadContainerView(Context context) {
        this(context, null);
    }

    public ComicReadContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicReadContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setViewListener(PageChangeListener listener) {
        this.viewListener = listener;
    }

    /**
     * 设置后按下时标记可能的点击
     */
    public void setPageTouchListener(ImageZoomController listener) {
        this.pageTouchListener = listener;
    }

    /**
     * 点击中间位置回调
     */
    public void setOnCenterTouchListener(ViewStateController listener) {
        this.centerTouchListener = listener;
    }

    /**
     * 重置位置
     */
    public void resetToCurrentPage() {
        // Re-derives orientation, ends any running settle, clears touch positions and velocity,
        // then jumps without animation to currentPage; in vertical mode page 1's offset is the
        // height of child 1.
        if (this.isVertical()) {
            // 设置成竖屏
            this.orientation = ORIENTATION_VERTICAL;
        } else {
            this.orientation = ORIENTATION_HORIZONTAL;
        }

        stopScrollAnimation();

        touchDownPosition = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        // Clearing rather than recycling keeps the tracker but drops samples taken before the
        // reset.
        if(velocityTracker != null) {
            velocityTracker.clear();
        }

        // 设置为当前页
        if (orientation == ORIENTATION_HORIZONTAL) {
            scrollTo(currentPage * getWidth(), 0);
        } else {
            scrollTo(0, currentPage == 1 ? getChildAt(1).getHeight() : 0);
        }

        this.requestLayout();
    }

    // 初始化
    private void init() {
        // ViewGroups skip their own drawing by default; this lets draw run for this container.
        setWillNotDraw(false);

        scroller = new Scroller(context);

        if (isVertical()) {
            this.orientation = this.ORIENTATION_VERTICAL;
        } else {
            this.orientation = this.ORIENTATION_HORIZONTAL;
        }

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // touchSlop is the distance in pixels a finger must move before the move counts as a drag.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private boolean isVertical() {
        // Returns true unconditionally, so the vertical layout is the one selected.
        boolean isVertical = true;
        return isVertical;
    }

    // 测量所有子View的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers (with a minimum of 0); setMeasuredDimension then
        // overrides the size super.onMeasure derived from the children.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Each child gets exactly the inner width but at most the inner height, so a child can be
        // shorter than the container; this matters because page 1's scroll offset is child 1's
        // height.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);

        // 设置子类
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        isMeasuring = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Places visible children one after another from the padded top-left corner: in vertical
        // mode, with child 0 measured 600 px tall, child 0 spans 0 to 600 and child 1 starts at
        // 600.
        int itemCount = getChildCount();

        int nextStartLeft = getPaddingLeft();
        int nextStartTop = getPaddingTop();

        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(nextStartLeft, nextStartTop, nextStartLeft + child.getMeasuredWidth(), nextStartTop
                        + child.getMeasuredHeight());
                if (orientation == ORIENTATION_HORIZONTAL) {
                    nextStartLeft += child.getMeasuredWidth();
                } else {
                    nextStartTop += child.getMeasuredHeight();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only once a drag along the paging axis is recognised; until then events
        // pass unchanged to the children.
        int action = ev.getAction();
        int touchAction = action & MotionEvent.ACTION_MASK;
        final boolean INTERCEPT_TRUE = true;
        final boolean INTERCEPT_FALSE = false;

        switch (touchAction) {
            // End of gesture: clear the drag and cross-axis decisions and the pointer so that the
            // next DOWN starts fresh.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                crossAxisMoved = false;
                activePointerId = -1;
                return INTERCEPT_FALSE;
            default:
                break;
        }
        // 非按下事件沿用之前已作出的判断
        if (touchAction != MotionEvent.ACTION_DOWN) {
            if (isDragging) {
                return INTERCEPT_TRUE;
            }
            if (crossAxisMoved) {
                return INTERCEPT_FALSE;
            }
        }
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN: {
                if (this.orientation == ORIENTATION_HORIZONTAL) {
                    final float mLastTouchX = ev.getX();
                    touchDownPosition = mLastTouchX;
                    lastTouchX = mLastTouchX;
                    final float mLastTouchY = ev.getY();
                    lastTouchY = mLastTouchY;
                } else {
                    final float mLastTouchX = ev.getX();
                    lastTouchX = mLastTouchX;
                    final float mLastTouchY = ev.getY();
                    touchDownPosition = mLastTouchY;
                    lastTouchY = mLastTouchY;
                }
                crossAxisMoved = false;

                // Brings the scroller's current position up to date before the settle check below.
                scroller.computeScrollOffset();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                // A touch during a settle grabs the page: the animation is aborted, the view keeps
                // its current scroll offset, and the gesture counts as a drag from its first
                // event.
                if (scrollState == SCROLL_STATE_SETTLING) {
                    isDragging = true;
                    crossAxisMoved = false;
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    // Otherwise any leftover state goes back to IDLE and the decision waits for a
                    // MOVE.
                    stopScrollAnimation();

                    isDragging = false;
                    crossAxisMoved = false;
                }

                break;
            }
            /*
             * If the active pointer went up, continue tracking with the other pointer.
             */
            case MotionEventCompat.ACTION_POINTER_UP: {
                final int actionIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, actionIndex);

                if (pointerId == activePointerId) {
                    // Only indices 0 and 1 are considered: the remaining pointer is index 1 when
                    // index 0 lifts, otherwise index 0. Its position becomes the new base so the
                    // drag does not jump, and old velocity samples are dropped.
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        final float mLastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
                        lastTouchX = mLastTouchX;
                    } else {
                        final float mLastTouchY = MotionEventCompat.getY(ev, newPointerIndex);

                        lastTouchY = mLastTouchY;
                    }
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Without an active pointer there is no base position, so the move is ignored.
                if (activePointerId == -1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = x - lastTouchX;
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float dy = y - lastTouchY;
                Float touchDelta;
                Float crossTouchDelta;
                float xDiff = Math.abs(dx);
                final float yDiff = Math.abs(dy);
                // touchDelta is the distance along the paging axis and crossTouchDelta the
                // distance across it; vertical mode swaps the defaults. For dx = 4 and dy = -30
                // with a slop of 16, touchDelta is 30 and crossTouchDelta is 4, so
                // shouldInterceptDrag decides.
                touchDelta = xDiff;
                crossTouchDelta = yDiff;

                if (orientation == ORIENTATION_VERTICAL) {
                    touchDelta = crossTouchDelta;
                    crossTouchDelta = xDiff;
                }

                // The base is moved to the current point so that scrolling starts from here and
                // does not jump by the slop distance.
                if (touchDelta > touchSlop && touchDelta > crossTouchDelta
                        && shouldInterceptDrag(dx, dy, touchDelta, crossTouchDelta, x, y)) {
                    isDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastTouchX = x;
                    } else {
                        lastTouchY = y;
                    }
                } else if (crossTouchDelta > touchSlop) {
                    crossAxisMoved = true;
                }
                break;
            }
            default:
                break;
        }
        if (isDragging) {
            return INTERCEPT_TRUE;
        } else if (crossAxisMoved) {
            return INTERCEPT_FALSE;
        }

        return INTERCEPT_FALSE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /*
        获取手指触动屏幕的动作
		*/
        int action = ev.getAction();

        final boolean CONSUMED = true;
        final boolean UNCONSUMED = false;
        // A DOWN on a screen edge is left unconsumed, so this view does not receive the rest of
        // that gesture.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
            return UNCONSUMED;
        }

        /*
        当velocityTracker不存在时，创建速度监视器
		*/
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is recorded, including DOWN, so the release velocity covers the whole drag.
        velocityTracker.addMovement(ev);

        final int touchAction = ev.getAction() & MotionEvent.ACTION_MASK;
        int pointerIndex;
        final int index;

        switch (touchAction) {

            case MotionEvent.ACTION_DOWN: {
                stopScrollAnimation();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                final int mActivePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, mActivePointerIndex);
                lastTouchX = x;
                final float y = MotionEventCompat.getY(ev, mActivePointerIndex);
                lastTouchY = y;

                touchDownPosition = y;
                // The flag is raised only when a page-touch listener is set.
                if (this.pageTouchListener != null) {
                    this.isClickPending = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Reached when the drag was not started during interception. diff2 is the
                // paging-axis distance and diff1 the cross-axis one; horizontal mode swaps them.
                if (!isDragging) {
                    pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float mLastTouchX = MotionEventCompat.getX(ev, pointerIndex);
                    final float mLastTouchY = MotionEventCompat.getY(ev, pointerIndex);
                    final float xDiff = Math.abs(mLastTouchX - lastTouchX);
                    final float yDiff = Math.abs(mLastTouchY - lastTouchY);
                    Float diff1 = xDiff;
                    Float diff2 = yDiff;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        diff1 = yDiff;
                        diff2 = xDiff;
                    }
                    if(isClickPending && (Math.abs(xDiff) > touchSlop ||
                            Math.abs(yDiff) > touchSlop)) {
                        this.isClickPending = false;
                    }
                    if (diff2 > touchSlop && diff2 > diff1) {
                        isDragging = true;
                        if (orientation == ORIENTATION_HORIZONTAL) {
                            lastTouchX = mLastTouchX;
                        } else {
                            lastTouchY = mLastTouchY;
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                // New scroll = last base - finger + current scroll. For lastTouchY 500.0, finger
                // at 480.3 and scrollY 100, the value is 119.7.
                if (isDragging) {

                    // Scroll to follow the motion event
                    pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float newX = MotionEventCompat.getX(ev, pointerIndex);
                    final float deltaX = lastTouchX - newX;

                    final float newY = MotionEventCompat.getY(ev, pointerIndex);
                    final float deltaY = lastTouchY - newY;
                    float currentValue;

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        final int width = getWidth();
                        currentValue = deltaX + getScrollX();

                        lastTouchX = newX;
                    } else {
                        final int height = getHeight();
                        currentValue = deltaY + getScrollY();
                        lastTouchY = newY;
                    }
                    // Clamps between page 0 (0) and page 1 (child 1's height): with child 1 800 px
                    // tall, scrollY 790 and a 30 px pull upward, 820 becomes 800.
                    currentValue = Math.min(currentValue, getChildAt(1).getHeight());
                    currentValue = Math.max(currentValue, 0);

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastTouchX += currentValue - (int) currentValue;
                        scrollTo((int) currentValue, getScrollY());
                    } else {
                        // Keeps the fraction that the cast drops: in the example, scrollY becomes
                        // 119 and the base becomes 481.0, so a next finger position of 470.3 gives
                        // 129.7 rather than 129.
                        lastTouchY += currentValue - (int) currentValue;
                        scrollTo(getScrollX(), (int) currentValue);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                final View childView = getChildAt(1);// mImageView
                final float height = childView.getHeight();
                final float scrollY = getScrollY();
                final float px = ev.getX();
                final float py = ev.getY();
                final boolean canViewScroll = canViewScroll(childView, true, 1, 0, -10, (int) px, (int) py);
                this.isClickPending = false;
                // Velocity is computed in pixels per second, capped at maxFlingVelocity.
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity;
                    float totalDelta;
                    int size;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                        // A positive total means the finger ended further down (or right) than
                        // where it went down, which turns back a page; a negative total turns
                        // forward.
                        totalDelta = lastTouchX - touchDownPosition;
                        size = getWidth();
                    } else {
                        initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                        totalDelta = lastTouchY - touchDownPosition;
                        size = getHeight();
                    }
                    Integer deltaVal = (int) Math.abs(totalDelta);
                    // 当前页放置
                    boolean needScroll = true;
                    //判断是否需要翻页
                    if ((Math.abs(initialVelocity) > minFlingVelocity) || ((deltaVal >= size / 3))) {
                        if ((totalDelta > 0)) {
                            setCurrentPage(currentPage - 1, needScroll, true);
                        } else {
                            setCurrentPage(currentPage + 1, needScroll, true);
                        }
                    } else {
                        setCurrentPage(currentPage, needScroll, true);
                    }
                    // Clears the pointer and the drag flags and recycles the tracker, so the next
                    // gesture starts fresh.
                    activePointerId = INVALID_POINTER_ID;
                    resetDragState();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // No page is chosen here, so after a cancel the view stays at its current scroll
                // offset.
                if (isDragging) {
                    activePointerId = INVALID_POINTER_ID;
                    resetDragState();
                }
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // The newest pointer takes over, and its position becomes the base so the scroll
                // does not jump.
                index = MotionEventCompat.getActionIndex(ev);
                if (orientation == ORIENTATION_HORIZONTAL) {
                    final float x = MotionEventCompat.getX(ev, index);

                    lastTouchX = x;
                } else {
                    final float y = MotionEventCompat.getY(ev, index);

                    lastTouchY = y;
                }
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                // After handlePointerUp has picked the active pointer, its position is read again
                // as the base.
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (orientation == ORIENTATION_HORIZONTAL) {
                    final float x = MotionEventCompat.getX(ev, pointerIndex);

                    lastTouchX = x;
                } else {
                    final float y = MotionEventCompat.getY(ev, pointerIndex);

                    lastTouchY = y;
                }
                break;
        }

        // Consumes every other event so this view keeps receiving the gesture that follows DOWN.
        return CONSUMED;
    }

    /**
     * @param dx    水平位移量
     * @param dy    垂直位移量
     * @param x     当前x坐标
     * @param y     当前y坐标
     */
    private boolean shouldInterceptDrag(float dx, float dy, float xdiff, float ydiff, float x, float y) {
        // With no read content set, any move that passed the caller's checks becomes a drag.
        if (readContent == null) {
            return true;
        }
        // The caller passes the paging-axis distance as xdiff and the cross-axis distance as
        // ydiff, so this means the move runs mainly along the paging axis and past slop.
        final boolean canScrollY = xdiff > ydiff && xdiff > touchSlop;
        final int curY = getScrollY();
        final int heightY = getChildAt(1).getHeight();
        final int minHeight = getChildAt(0).getHeight();
        final boolean canScroll = canScrollContent();
        final boolean lastItemVisible = readContent.isLastItemVisible();
        final boolean canViewScroll = canViewScroll(this, true, 1, 0, (int) dy, 0, (int) y);
        // At page 1's offset, the drag is taken when child 1 is shorter than child 0. Otherwise it
        // is taken only when no view under (0, y) can scroll further in the finger's direction, so
        // inner content keeps the gesture until it reaches its end. This test comes first, so if
        // child 1 has zero height, offset 0 is treated as page 1.
        if (heightY == curY) {
            if (heightY < minHeight) {
                return true;
            } else {
                return !canViewScroll(this, true, 1, 0, (int) dy, 0, (int) y);
            }
        } else if (curY == 0) {
            // On page 0, claim only an upward finger move while the content can scroll and shows
            // its last item.
            return dy < 0 &&
                    canScroll &&
                    this.orientation == ORIENTATION_VERTICAL &&
                    canScrollY && lastItemVisible;
        } else if (curY > 0) {
            // Part-way between the two pages any drag is taken, so the page can be pulled either
            // way.
            return true;
        }
        // Reached only for a negative scroll offset: the same last-item rule as page 0 applies,
        // then page 1 takes any drag.
        final boolean canScrollContent = this.canScrollContent();
        final boolean intercept = false;
        if (canScrollContent) {
            if (dy < 0 && this.orientation == ORIENTATION_VERTICAL &&
                    canScrollY && this.readContent.isLastItemVisible()) {
                return true;
            }
        }
        if (this.currentPage == 1) {
            return true;
        }
        return intercept;
    }

    private boolean dispatchChildScroll(int orientation, int dx, int dy, float x, float y) {
        currentPageView = ((ReadOverCommentView) this.getChildAt(1));
        return currentPageView == null ? false
                : canViewScroll(currentPageView, true, orientation, dx, dy, (int) x, (int) y);
    }

    /**
     * Depth-first hit test. Each child under (x, y) is checked topmost first, with the point
     * shifted into the child's space by adding this view's scroll and subtracting the child's left
     * and top: for y = 300 in a view scrolled to 800, a child with top 600 receives 500. The first
     * descendant that can scroll wins; otherwise the view itself is checked. Orientation 1 tests
     * vertical scrolling toward -dy, so a finger moving up (dy < 0) asks whether the content can
     * scroll further down. A false checkV always yields false.
     */
    protected boolean canViewScroll(View view, boolean checkV, int orientation, int dx, int dy, int x, int y) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canViewScroll(child, true, orientation, dx, dy, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        if (orientation == ORIENTATION_VERTICAL) {
            // VERTICAL
            return checkV && ViewCompat.canScrollVertically(view, -dy);
        } else {
            // HORIZONTAL default
            return checkV && ViewCompat.canScrollHorizontally(view, -dx);
        }
    }

    /**
     * 判断内容是否能滚动
     */
    public boolean canScrollContent() {
        // Returns false when no content view is set; otherwise the answer comes from the content.
        if (this.readContent == null) return false;
        return this.readContent.canScroll();
    }

    /**
     * 设置实际显示内容View
     */
    public void setReadContentView(final ReadMainView readContent) {
        this.readContent = readContent;
    }

    private void stopScrollAnimation() {
        // During a settle, abortAnimation moves the scroller to its final position and the view
        // jumps there, so an interrupted page turn still lands on its target.
        if (animating && scrollState == SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            animating = false;
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        // Runs in every case, so a call during a drag also resets the state to IDLE.
        setScrollState(SCROLL_STATE_IDLE);
    }
    
    private void logScrollMetrics() {
    	View childView = getChildAt(1);// mImageView
		final int height = childView.getHeight();
		final float scrollY = getScrollY();
    }

    @Override
    public void computeScroll() {
        // Invoked during drawing. isFinished is checked first so a finished scroller is not
        // advanced; once finished, the call sets IDLE on every later draw.
        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            stopScrollAnimation();
            return;
        }

        animating = true;
        int oldX = getScrollX();
        int old = getScrollY();
        final int x = scroller.getCurrX();
        final int y = scroller.getCurrY();

        if (oldX != x || old != y) {
            scrollTo(x, y);
        }

        // Asks for another frame; the next computeScroll continues the animation until the
        // scroller finishes.
        invalidate();

    }

    private void setScrollState(int newState) {

        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
    }

    /**
     * 滚动到指定页面
     */
    public boolean smoothScrollToPage(final int page) {
        // Pages other than 0 and 1 return false and change nothing; the listener hears of the new
        // page before the animation starts.
        if (page < 0 || page > 1) {
            return false;
        }
        currentPage = page;
        boolean needScroll = true;
        if (needScroll && viewListener != null) {
            this.viewListener.onPageChanged(this.currentPage);
        }
        if (orientation == ORIENTATION_HORIZONTAL) {
            final int pageOffset = page * getWidth();
            final int x = pageOffset - getScrollX();
            final int y = 0;
            animating = true;
            scroller.startScroll(getScrollX(), 0, x, y, Math.abs(x));
        } else {
            View childView = getChildAt(1);// mImageView
            final int h = childView.getHeight();
            int topOffset = page == 1 ? h : 0;

            topOffset -= getScrollY();
            // Marked as settling, so a touch during it takes the settling DOWN branch.
            animating = true;
            setScrollState(SCROLL_STATE_SETTLING);
            // The duration in milliseconds equals the distance in pixels: moving from 0 to page 1
            // with child 1 800 px tall takes 800 ms.
            scroller.startScroll(0, getScrollY(), 0, topOffset, Math.abs(topOffset));
        }

        invalidate();
        return true;
    }
    
    /**
     * 滚动到指定页面
     * @param item 页面
     * @param smooth 是否以动画滚动
     */
	public void setCurrentPage(int item, boolean smooth, boolean on) {
        // Out-of-range items are clamped rather than rejected: -1 becomes 0 and 2 becomes 1. The
        // listener is called even when the page is unchanged, for example when a drag settles
        // back.
        if (item < 0) {
        	item = 0;
        } else if (item >= 1) {
        	item = 1;
        }
        currentPage = item;
        if (viewListener != null) {
        	viewListener.onPageChanged(currentPage);
        }
        if (smooth) {
        	if (orientation == ORIENTATION_HORIZONTAL) {
                final int pageOffset = item * getWidth();
                animateScrollTo(pageOffset, 0);
	        } else {
	        	View childView = getChildAt(1);// mImageView
	    		final int h = childView.getHeight();
	    		int topOffset = item == 1 ? h : 0; 
                animateScrollTo(0, topOffset);
	        }
        } else {
        	// Non-animated path: any settle is finished first, then the view jumps straight to the
        	// page offset.
        	stopScrollAnimation();
        	if (orientation == ORIENTATION_HORIZONTAL) {
                final int pageOffset = item * getWidth();
                scrollTo(pageOffset, 0);
	        } else {
	        	View childView = getChildAt(1);// mImageView
	    		final int h = childView.getHeight();
	    		int topOffset = item == 1 ? h : 0;  
                scrollTo(0, topOffset);
	        }
        }
    }

    /**
     * 以动画方式滚到指定的XY位置，并设置滚动状态为{@link #SCROLL_STATE_SETTLING}
     */
    void animateScrollTo(int x, int y) {
        // Zero distance skips the scroller and only resets the state to IDLE. Otherwise the
        // Scroller's default duration applies, while smoothScrollToPage scales its duration with
        // distance.
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        if (dx == 0 && dy == 0) {
            stopScrollAnimation();
            return;
        }
        animating = true;
        setScrollState(SCROLL_STATE_SETTLING);
        scroller.startScroll(sx, sy, dx, dy);
        invalidate();
    }

    /**
     * 重设拖拉状态
     */
    private void resetDragState() {

        // Clears the drag decisions and releases the velocity tracker; onTouchEvent obtains a new
        // one on its next event.
        isDragging = false;
        crossAxisMoved = false;
        lastTouchX = 0.0f;
        lastTouchY = 1.0f;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

    }

    /*
    ACTION_POINTER_UP
	*/
    private void handlePointerUp(MotionEvent ev) {
        // Same hand-over as in onInterceptTouchEvent: when the active pointer lifts, index 1 or 0
        // takes over, its position becomes the base, and old velocity samples are dropped.
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        final int mPointerId = MotionEventCompat.getPointerId(ev, actionIndex);
        if (mPointerId == this.activePointerId) {
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            if (orientation == ORIENTATION_HORIZONTAL) {
                final float x = MotionEventCompat.getX(ev, newPointerIndex);

                lastTouchX = x;
            } else {
                final float y = MotionEventCompat.getY(ev, newPointerIndex);

                lastTouchY = y;
            }

            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

}
