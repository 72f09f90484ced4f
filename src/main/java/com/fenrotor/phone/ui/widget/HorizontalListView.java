/*
 * Lays adapter items out in one horizontally scrolling row, creating child views only for the
 * visible range and reusing views that scroll off. Touch goes through a GestureDetector: drags
 * change scrollPos directly, flings drive a Scroller, and both request layout. Each onLayout turns
 * the change since lastScrollX into dx, removes children pushed past either edge into a reuse
 * queue, fills gaps on both sides from the adapter, then places every child from contentOffset.
 * While the Scroller runs, a posted Relayout keeps re-entering onLayout; a data change only sets
 * needsReset, and the rebuild happens in the next layout.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.u17.dailycomic.R;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

	protected ListAdapter adapter;
	/**
	 * Adapter position just left of the first child, so child i shows item leftViewIndex + 1 + i;
	 * it is -1 when item 0 is first.
	 */
	int leftViewIndex = -1;
	/**
	 * The next adapter position to add on the right, one past the last child.
	 */
	private int rightViewIndex = 0;
	/**
	 * Target scroll in pixels, with 0 at the start of the row; lastScrollX is the value already
	 * applied to the children.
	 */
	protected int scrollPos;
	protected int lastScrollX;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Stays unbounded until fillRight adds the last adapter item.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	/**
	 * X of the first child's left edge; it goes negative as content scrolls left.
	 */
	private int contentOffset = 0;
	/**
	 * Views removed during layout, passed back to adapter.getView as the view to reuse.
	 */
	private Queue<View> removedViewsQueue = new LinkedList<View>();
	AdapterView.OnItemSelectedListener itemSelectedListener;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	boolean needsReset = false;
	/**
	 * Item width-to-height ratio: width = height * scaleX / scaleY.
	 */
	private int scaleX = 0;
	private int scaleY = 0;
    public boolean scrollEnabled = true;

	/**
	 * Last value sent to the ancestor, so the request is only sent when it changes.
	 */
	private boolean disallowIntercept = false;
	
	private int dividerWidth = 0;
	private int padding = 0;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attrs must not be null here; the defaults 176 and 226 apply when the app-namespace
		// attributes are absent.
		scaleX = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
				"scale_x", 176);
		scaleY = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
				"scale_y", 226);
		dividerWidth = getResources().getDimensionPixelOffset(R.dimen.u17_recommend_divide_width);
		padding = getResources().getDimensionPixelOffset(R.dimen.list_item_padding);
		reset();
	}

	private synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		contentOffset = 0;
		lastScrollX = 0;
		scrollPos = 0;
		maxScrollX = Integer.MAX_VALUE;
		// A new Scroller drops any fling that is still running.
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			((ListAdapter) this.adapter).unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		// A null adapter throws here, after the old observer has already been unregistered.
		this.adapter.registerDataSetObserver(dataSetObserver);
		refresh();
	}

	final synchronized void refresh() {
		reset();
		// Children are dropped without going into the reuse queue, so the next layout rebuilds
		// from item 0 at scroll 0.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {}

	private void addAndMeasureChild(final View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Example: height 300 with the defaults gives 300*176/226 = 233 px after integer division.
		int itemWidth = getHeight()*scaleX/scaleY;
		if (params == null)
			params = new ViewGroup.LayoutParams(itemWidth,
					getHeight());
		// viewPos -1 adds on the right and 0 on the left; true stops this add from requesting
		// another layout from inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (needsReset) {
			// Keeps the applied scroll so that, after children restart from item 0, the first pass
			// shifts them by the full old offset.
			int currScroll = lastScrollX;
			reset();
			removeAllViewsInLayout();
			scrollPos = currScroll;
			needsReset = false;
		}
		// While an animation runs, the Scroller's position replaces scrollPos.
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
		}
		// Clamped at both ends; hitting a bound also stops the animation.
		if (scrollPos <= 0) {
			scrollPos = 0;
			scroller.forceFinished(true);
		}
		if (scrollPos >= maxScrollX) {
			scrollPos = maxScrollX;
			scroller.forceFinished(true);
		}
		// A negative dx moves content left: lastScrollX 100 and scrollPos 130 give dx -30.
		int dx = lastScrollX - scrollPos;
		// Removal runs first so the freed views are in the queue for fillBothSides; all three
		// steps judge children by their old positions plus dx.
		removeOffscreenViews(dx);
		fillBothSides(dx);
		offsetChildren(dx);
		lastScrollX = scrollPos;
		// Keeps relaying out each frame until the animation ends.
		if (!scroller.isFinished()) {
			post(new Relayout());
		}
	}

	private void fillBothSides(int dx) {
		View rightChild = getChildAt(getChildCount() - 1);
		int rightEdge = (rightChild != null) ? rightChild.getRight() : 0;
		fillRight(rightEdge, dx);
		View leftChild = getChildAt(0);
		int leftEdge = (leftChild != null) ? leftChild.getLeft() : 0;
		fillLeft(leftEdge, dx);
	}

	private void fillRight(int rightEdge, int dx) {
		// rightEdge is before the shift, so adding dx tests where the edge will be after this
		// pass.
		while ((rightEdge + dx) < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViewsQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth()+dividerWidth;
			if (rightViewIndex == adapter.getCount() - 1)
				maxScrollX = lastScrollX + rightEdge - getWidth() + padding;
			if (maxScrollX < 0)
				maxScrollX = 0;
			rightViewIndex++;
		}
	}

	private void fillLeft(int leftEdge, int dx) {
		while ((leftEdge + dx) > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViewsQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth()+dividerWidth;
			leftViewIndex--;
			// Adding a child in front moves the first child's left edge back by the same width.
			contentOffset -= child.getMeasuredWidth()+dividerWidth;
		}
	}

	private void removeOffscreenViews(int dx) {
		View child = getChildAt(0);
		while (child != null && (child.getRight() + dx) <= 0) {
			// Moving contentOffset right by the removed width keeps the next child at its old x.
			contentOffset += child.getMeasuredWidth()+dividerWidth;
			removedViewsQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && (child.getLeft() + dx) >= getWidth()) {
			removedViewsQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void offsetChildren(int dx) {
		int childCount = getChildCount();
		if (childCount > 0) {
			// Each child is placed in turn from contentOffset, at top 0, with dividerWidth between
			// them.
			contentOffset += dx;
			int leftOffset = contentOffset;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(leftOffset, 0, leftOffset + childWidth, child.getMeasuredHeight());
				leftOffset +=  childWidth+dividerWidth;
			}
		}
	}

	public synchronized void animateScrollTo(int x) {
		// Animates from the current scrollPos to x; onLayout then follows the Scroller frame by
		// frame.
		scroller.startScroll(scrollPos, 0, x - scrollPos, 0);
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The ancestor held by setParentDisallowIntercept is released when the gesture ends.
			setParentDisallowIntercept(false);
		}
		return handled;
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because scrollPos grows as content moves left; the result stays
			// within 0 to maxScrollX.
			scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean handleDown(MotionEvent e) {
		// Stops any running fling, so a touch halts the row.
		scroller.forceFinished(true);
		return true;
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				// Only sets a flag; onLayout does the rebuild under the same lock.
				needsReset = true;
			}
			requestLayout();
		}

		@Override
		public void onInvalidated() {}
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Takes the gesture from a ListView or ScrollView ancestor as soon as the finger goes
			// down.
			setParentDisallowIntercept(true);
			if (HorizontalListView.this.scrollEnabled) {
                return HorizontalListView.this.handleDown(e);
            }
            return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			setParentDisallowIntercept(true);
			synchronized (HorizontalListView.this) {
				// The compound assignment truncates the float to int; scrollPos changes even when
				// scrolling is disabled, and only the relayout is skipped.
				scrollPos += distanceX;
			}
			if (!HorizontalListView.this.scrollEnabled) {
				return true;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!HorizontalListView.this.scrollEnabled) {
				return true;
			}
			// Releases the ancestor before the fling animation starts.
			setParentDisallowIntercept(false);
			return HorizontalListView.this.handleFling(e1, e2, velocityX,
					velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int left = child.getLeft();
				int right = child.getRight();
				int top = child.getTop();
				int bottom = child.getBottom();
				viewRect.set(left, top, right, bottom);
				// Hit-tests in this view's coordinates; the first child hit gives adapter position
				// leftViewIndex + 1 + i.
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(HorizontalListView.this, child,
								leftViewIndex + 1 + i, adapter.getItemId(leftViewIndex + 1 + i));
					}
					if (itemSelectedListener != null) {
						itemSelectedListener.onItemSelected(HorizontalListView.this, child,
								leftViewIndex + 1 + i, adapter.getItemId(leftViewIndex + 1 + i));
					}
					break;
				}
			}
			// Returns false even after a hit.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Rect viewRect = new Rect();
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				int left = child.getLeft();
				int right = child.getRight();
				int top = child.getTop();
				int bottom = child.getBottom();
				viewRect.set(left, top, right, bottom);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					if (itemLongClickListener != null)
						itemLongClickListener.onItemLongClick(HorizontalListView.this,
								child, leftViewIndex + 1 + i, adapter.getItemId(leftViewIndex + 1
										+ i));
					break;
				}
			}
		}
	};
	
	private void setParentDisallowIntercept(Boolean b){
		View parent = this;
		if(disallowIntercept!=b.booleanValue()){
			while(parent.getParent() instanceof View){
				// Stops at the nearest ListView or ScrollView ancestor; if there is none, nothing
				// is sent and the flag stays as it was.
				if(parent.getParent() instanceof ListView || parent.getParent() instanceof ScrollView){
					parent.getParent().requestDisallowInterceptTouchEvent(b);
					disallowIntercept = b.booleanValue();
					break;
				}
				parent = (View) parent.getParent();
			}
		}
	}

	private class Relayout implements Runnable {

		@Override
		public void run() {
			// Each run triggers another onLayout, which posts again while the Scroller is still
			// running.
			requestLayout();
		}
	}
}
