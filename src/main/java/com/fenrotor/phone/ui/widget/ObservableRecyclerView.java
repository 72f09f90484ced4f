/*
 * A RecyclerView that estimates a pixel scroll position from its children and reports it, with
 * touch phases, to a ScrollCallbacks listener. onScrollChanged caches row heights by adapter
 * position and turns changes of the first visible position into accumulatedScroll, from which
 * currentScrollY follows. onInterceptTouchEvent marks a gesture's start and onTouchEvent its end,
 * handing the last scroll direction to the listener. A move that would take the position to or
 * above the top is first offered to a parent view group, which may take the gesture. The
 * bookkeeping survives recreation through SavedState.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 来自recyclerview的可滚动视图实现
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    @SuppressWarnings("unused")
    private static final String TAG = ObservableRecyclerView.class.getSimpleName();
    private ScrollCallbacks scrollViewCallbacks;
    private ScrollState scrollState;
    /**
     * Adapter position of the first child at the last update; comparing it with the current one
     * shows which rows scrolled past.
     */
    private int lastFirstPosition;
    /**
     * Height of the row that was first at the last update, added to accumulatedScroll once it
     * scrolls off; -1 until known and clamped to 0 on update.
     */
    private int lastChildHeight = -1;
    private int accumulatedScroll;
    private int lastScrollY;
    private int currentScrollY;
    /**
     * True from a down event until the next scroll report, letting the listener tell a gesture's
     * first scroll.
     */
    private boolean firstScroll;
    // SparseIntArray是android提供的效率较高的key为int value为int的map。
    private SparseIntArray childHeights;

    private boolean touchDown;
    /**
     * Previous move event, used to measure the vertical step; cleared on each down.
     */
    private MotionEvent lastMotionEvent;
    /**
     * Set once the parent takes a pull at the top; cleared on up or cancel.
     */
    private boolean interceptedByParent;

    private ViewGroup touchInterceptionView;

    public ObservableRecyclerView(Context context) {
        super(context);
        initChildHeights();
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHeights();
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHeights();

    }

    /**
     * Expects the SavedState from onSaveInstanceState; restores the bookkeeping, then hands the
     * wrapped RecyclerView state back to the superclass.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        lastFirstPosition = savedState.lastFirstPosition;
        lastChildHeight = savedState.lastChildHeight;
        accumulatedScroll = savedState.accumulatedScroll;
        lastScrollY = savedState.lastScrollY;
        currentScrollY = savedState.currentScrollY;
        childHeights = savedState.childHeights;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    /**
     * Wraps RecyclerView's state with the bookkeeping so the estimate continues after recreation
     * instead of restarting from zero.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.lastFirstPosition = lastFirstPosition;
        ss.lastChildHeight = lastChildHeight;
        ss.accumulatedScroll = accumulatedScroll;
        ss.lastScrollY = lastScrollY;
        ss.currentScrollY = currentScrollY;
        ss.childHeights = childHeights;
        return ss;
    }

    /**
     * Ignores its l, t, oldl and oldt arguments and rebuilds the vertical position from the
     * children; does nothing without a listener or without children.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewCallbacks != null) {
            if (getChildCount() > 0) {
                int firstVisiblePosition = getChildPosition(getChildAt(0));
                int headerIndex = 0;
                int index = headerIndex;
                // Caches each visible child's height by adapter position. index walks the children
                // and each child's own position is used; children with no position are skipped.
                for (; index < getChildCount(); index++) {
                    int i = getChildPosition(getChildAt(index));
                    if (i == RecyclerView.NO_POSITION) {
                        continue;
                    }
                    // Stores the height when the position is new or the row's height has changed.
                    if (childHeights.indexOfKey(i) < 0 || getChildAt(index).getHeight() != childHeights.get(i)) {
                        childHeights.put(i, getChildAt(index).getHeight());
                    }
                }
                // 根据首个可见项的位置变化累计滚动距离
                View firstVisibleChild = getChildAt(0);
                if (firstVisibleChild != null) {
                    // Moving down: the rows strictly between the old and new first positions were
                    // skipped, and the old first row (lastChildHeight) also left. Example with 100
                    // px rows: first position 2 to 5 adds rows 4 and 3 plus row 2, 300 in all.
                    if (lastFirstPosition < firstVisiblePosition) {
                        int skippedChildHeights = 0;
                        if (firstVisiblePosition - lastFirstPosition != 1) {
                            for (int i = firstVisiblePosition - 1; i > lastFirstPosition; i--) {
                                if (childHeights.indexOfKey(i) > 0) {
                                    skippedChildHeights += childHeights.get(i);
                                } else {
                                    // in case childHeights does not have the height for position[i],
                                    // use the height of a view that is available. In many cases, all children have
                                    // the same height, so this value should be acceptable.
                                    skippedChildHeights += firstVisibleChild.getHeight();
                                }
                            }
                        }
                        // Scrolled to bottom
                        accumulatedScroll += skippedChildHeights + lastChildHeight;
                        lastChildHeight = firstVisibleChild.getHeight();
                    } else if (firstVisiblePosition < lastFirstPosition) {
                        // Scrolled to top
                        int skippedChildHeights = 0;
                        if (lastFirstPosition - firstVisiblePosition != 1) {
                            for (int i = lastFirstPosition - 1; i > firstVisiblePosition; i--) {
                                if (childHeights.indexOfKey(i) > 0) {
                                    skippedChildHeights += childHeights.get(i);
                                } else {
                                    // Use the height of a view that is available.
                                    skippedChildHeights += firstVisibleChild.getHeight();
                                }
                            }
                        }
                        // Moving up: the new first row and any rows skipped before it come off.
                        // Example: first position 5 to 4 subtracts row 4's 100 px.
                        accumulatedScroll -= skippedChildHeights + firstVisibleChild.getHeight();
                        lastChildHeight = firstVisibleChild.getHeight();
                    } else if (firstVisiblePosition == 0) {
                        // Still at row 0: remember its height so the first downward move can add
                        // it.
                        lastChildHeight = firstVisibleChild.getHeight();
                    }
                    if (lastChildHeight < 0) {
                        lastChildHeight = 0;
                    }
                    // The first child's top is zero or negative once it is partly hidden, so
                    // subtracting it adds the hidden part. Example with 100 px rows: first
                    // position 0 to 1 with top -30 gives accumulatedScroll 100 and currentScrollY
                    // 130.
                    currentScrollY = accumulatedScroll - firstVisibleChild.getTop();

                    lastFirstPosition = firstVisiblePosition;

                    scrollViewCallbacks.onScrollChanged(currentScrollY, firstScroll, touchDown);
                    if (firstScroll) {
                        firstScroll = false;
                    }

                    // UP means the position grew (further down the list) and DOWN that it shrank;
                    // the listener gets this value on up or cancel.
                    if (lastScrollY < currentScrollY) {
                        scrollState = ScrollState.UP;
                    } else if (currentScrollY < lastScrollY) {
                        scrollState = ScrollState.DOWN;
                    } else {
                        scrollState = ScrollState.STOP;
                    }
                    lastScrollY = currentScrollY;
                }
            }
        }
    }

    // 捕获的触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes: a down event starts a new gesture and notifies the listener, while the
        // interception decision stays with RecyclerView.
        if (scrollViewCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    firstScroll = true;
                    lastMotionEvent = null;
                    scrollViewCallbacks.onDownMotionEvent();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Answers from the scroll offset and scrollable range instead of RecyclerView's own check:
     * upward while offset > 0, downward while offset < range - 1. Example: range 500 allows
     * downward scrolling while offset is below 499; range 0 allows none.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollViewCallbacks != null) {
            switch (ev.getActionMasked()) {
                // Up or cancel ends the gesture: the flags are cleared and the listener gets the
                // last scrollState.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    interceptedByParent = false;
                    touchDown = false;
                    scrollViewCallbacks.onUpOrCancelMotionEvent(scrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastMotionEvent == null) {
                        lastMotionEvent = ev;
                    }
                    float translationY = ev.getY() - lastMotionEvent.getY();
                    // translationY is positive when the finger moves down; a copy is kept because
                    // the framework recycles dispatched events.
                    lastMotionEvent = MotionEvent.obtainNoHistory(ev);
                    // 已滚动到顶部时，交给父ViewGroup判断是否拦截
                    if (getCurrentScrollY() - translationY <= 0) {
                        // Once the parent has taken over, later moves are refused without asking
                        // it again.
                        if (interceptedByParent) {
                            return false;
                        }
                        ViewGroup parent = (null == touchInterceptionView) ? (ViewGroup) getParent() : touchInterceptionView;
                        float translationX = 0;
                        float offsetY = 0;
                        // Sums each view's left and top minus its scroll, from this view up to the
                        // target, to move the event into the target's coordinates. Example: this
                        // view at top 50 inside a child at top 20 of the target, none scrolled,
                        // gives offsetY 70.
                        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
                            translationX += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                        }
                        MotionEvent parentEvent = MotionEvent.obtainNoHistory(ev);
                        parentEvent.offsetLocation(translationX, offsetY);
                        // The target is asked through its onInterceptTouchEvent. If it accepts,
                        // the copy becomes a down event and is posted with the target to
                        // ObservableRecyclerViewDispatchRunner to run later, and this view
                        // declines the move.
                        if (parent.onInterceptTouchEvent(parentEvent)) {
                            interceptedByParent = true;
                            parentEvent.setAction(MotionEvent.ACTION_DOWN);
                            post(new ObservableRecyclerViewDispatchRunner(this, parent, parentEvent));
                            return false;
                        }
                        return super.onTouchEvent(ev);
                    }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ScrollCallbacks listener) {
        scrollViewCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // 顶部继续下拉时事件交给该ViewGroup，为null时使用getParent()
        touchInterceptionView = viewGroup;
    }

    /**
     * Converts pixels to an item index with the first child's height, assuming rows of equal
     * height. Example: scrollY 450 with 100 px rows goes to item 4.
     */
    @Override
    public void scrollToY(int scrollY) {
        View firstVisibleChild = getChildAt(0);
        if (firstVisibleChild != null) {
            scrollToItemPosition(scrollY / firstVisibleChild.getHeight());
        }
    }

    /**
     * Other layout managers fall back to scrollToPosition, whose placement depends on the manager.
     */
    public void scrollToItemPosition(int selectItemPosition) {
        // LinearLayoutManager时将该项滚动到顶部
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(selectItemPosition, 0);
        } else {
            scrollToPosition(selectItemPosition);
        }
    }

    @Override
    public int getCurrentScrollY() {
        return currentScrollY;
    }

    /**
     * Each constructor calls this so the cache exists before the first scroll callback.
     */
    private void initChildHeights() {
        childHeights = new SparseIntArray();
    }

    /**
     * Parcelable holder for the bookkeeping and RecyclerView's own state. Parcel order:
     * superState, lastFirstPosition, lastChildHeight, accumulatedScroll, lastScrollY,
     * currentScrollY, the height count, then key and value pairs; the Parcel constructor reads
     * them in the same order.
     */
    static class SavedState implements Parcelable {

        /**
         * Stands for a missing superclass state: the Parcel constructor substitutes it for a null
         * read, and the Parcelable constructor maps it back to null.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };
        public static final Creator<SavedState> CREATOR = new ObservableRecyclerViewSavedStateCreator();
        int lastChildHeight = -1;
        // 父类保存的状态
        Parcelable superState;
        int lastFirstPosition;
        int accumulatedScroll;
        int lastScrollY;
        int currentScrollY;
        SparseIntArray childHeights;

        SavedState() {
            superState = null;
        }

        SavedState(Parcel in) {
            Parcelable superState = in.readParcelable(RecyclerView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            this.lastFirstPosition = in.readInt();
            this.lastChildHeight = in.readInt();
            this.accumulatedScroll = in.readInt();
            this.lastScrollY = in.readInt();
            this.currentScrollY = in.readInt();
            this.childHeights = new SparseIntArray();
            int numOfChildHeights = in.readInt();
            if (numOfChildHeights > 0) {
                for (int i = 0; i < numOfChildHeights; i++) {
                    int key = in.readInt();
                    int val = in.readInt();
                    this.childHeights.put(key, val);
                }
            }
        }

        SavedState(Parcelable superState) {
            this.superState = superState != EMPTY_STATE ? superState : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(lastFirstPosition);
            dest.writeInt(lastChildHeight);
            dest.writeInt(accumulatedScroll);
            dest.writeInt(lastScrollY);
            dest.writeInt(currentScrollY);
            // A null cache is written as count 0 and comes back as an empty cache.
            int numOfChildHeights = childHeights == null ? 0 : childHeights.size();
            dest.writeInt(numOfChildHeights);
            if (numOfChildHeights > 0) {
                for (int i = 0; i < numOfChildHeights; i++) {
                    dest.writeInt(childHeights.keyAt(i));
                    dest.writeInt(childHeights.valueAt(i));
                }
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }
    }
}
