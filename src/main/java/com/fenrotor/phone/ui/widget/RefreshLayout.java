/*
 * Adds load-more to a swipe-to-refresh container. When its first child is a ListView showing its
 * last adapter item and the finger has moved up by at least the touch slop since the down, it
 * shows a footer and calls OnLoadListener.onLoad. dispatchTouchEvent records the raw Y at down and
 * on each move, and the check runs both on ACTION_UP and on every list scroll callback. loading
 * stays set, blocking further triggers, until the caller calls setLoading(false).
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.u17.dailycomic.R;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView listView;
    private int touchSlop;
    private OnLoadListener loadListener;
    private View footerView;
    private boolean loading = false;
    private int lastTouchY;
    private int downTouchY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The list is looked up on layout because children are added after construction.
        if(listView == null) {
            getListView();
        }
    }

    /**
     * Only the first child is checked; if it is not a ListView, listView stays null and
     * isListAtBottom is always false.
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ListView) {
                listView = ((ListView) childView);
                listView.setOnScrollListener(this);
                Log.d("View","没有找到listview");
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = (int) ev.getRawY();
                lastTouchY = downTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if(shouldTriggerLoad()) triggerLoad();
                break;
        }

        // Touches are only observed here; every event still reaches the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(shouldTriggerLoad()) triggerLoad();
    }

    public void setOnLoadListener(OnLoadListener l) {
        loadListener = l;
    }

    private boolean shouldTriggerLoad() {
        return isListAtBottom() && !loading && hasPulledEnough();
    }

    private boolean isListAtBottom() {
        return listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == (listView.getAdapter().getCount()-1);
    }

    private boolean hasPulledEnough() {
        // Positive when the finger moved up; for example, down at 900 and now at 860 with a slop
        // of 24 gives 40, which triggers.
        return downTouchY - lastTouchY >= touchSlop;
    }

    private void triggerLoad() {
        // Without a listener, loading is never set and no footer appears.
        if(loadListener != null) {
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * Requires listView to have been found by onLayout, since both branches use it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if(this.loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // Zeroing the positions makes the pull distance 0 until the next down, so onScroll
            // cannot re-trigger at once.
            downTouchY = 0;
            lastTouchY = 0;
        }
    }

    public interface OnLoadListener {
        public void onLoad();
    }
}
