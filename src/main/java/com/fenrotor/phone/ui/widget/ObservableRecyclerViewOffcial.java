/*
 * Computes an absolute vertical scroll offset for a RecyclerView and reports it, with touch state,
 * to a ScrollCallbacks listener. onScrollChanged caches each laid-out child's height by adapter
 * position. When the first visible position changes, it adds or subtracts the heights of the items
 * passed to a running total, and the current scroll Y is that total minus the first child's top.
 * The touch handlers set the touching, firstScroll and dragging flags that shape each callback,
 * and a drag that would scroll above the top is offered to a parent view group. SavedState carries
 * the totals and cached heights across state saves.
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

public class ObservableRecyclerViewOffcial extends RecyclerView implements Scrollable {


	private static final String TAG = ObservableRecyclerViewOffcial.class.getSimpleName();
	/**
	 * Holds the currentScrollY from the previous onScrollChanged pass; comparing the two picks
	 * scrollState.
	 */
	private int previousScrollY;
	private int currentScrollY;
	/**
	 * Set on each ACTION_DOWN and cleared after the first callback, so only the first scroll
	 * report of a gesture passes true.
	 */
	private boolean firstScroll;
	/**
	 * Becomes true once a move has been handed to the parent, and stays true until up or cancel so
	 * later moves in the gesture return false.
	 */
	private boolean dragging;
	private boolean touching;
	private ScrollCallbacks scrollCallbacks;
	/**
	 * A copy of the previous move event, used to measure finger travel; it is nulled on
	 * ACTION_DOWN.
	 */
	private MotionEvent lastTouchEvent;
	private ViewGroup interceptionViewGroup;
	private ScrollState scrollState;

	/**
	 * firstItemHeight is the last seen height of the item at firstVisiblePosition; it starts at -1
	 * and onScrollChanged raises it to 0 if it is still negative.
	 */
	private int firstVisiblePosition, firstItemHeight = -1;
	private int totalScrollY;
	/**
	 * Maps adapter position to the last measured child height for that position.
	 */
	private SparseIntArray itemHeights;

	public ObservableRecyclerViewOffcial(Context context) {
		super(context);
		initItemHeights();
	}


	public ObservableRecyclerViewOffcial(Context context, AttributeSet attrs) {
		super(context, attrs);
		initItemHeights();
	}

	public ObservableRecyclerViewOffcial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initItemHeights();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast requires the state to come from this class's onSaveInstanceState.
		SavedState savedState = (SavedState) state;
		firstVisiblePosition = savedState.firstVisiblePosition;
		firstItemHeight = savedState.firstItemHeight;
		totalScrollY = savedState.totalScrollY;
		previousScrollY = savedState.previousScrollY;
		currentScrollY = savedState.currentScrollY;
		itemHeights = savedState.itemHeights;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.firstVisiblePosition = firstVisiblePosition;
		savedState.firstItemHeight = firstItemHeight;
		savedState.totalScrollY = totalScrollY;
		savedState.previousScrollY = previousScrollY;
		savedState.currentScrollY = currentScrollY;
		savedState.itemHeights = itemHeights;
		return savedState;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener or children nothing is measured or tracked, so the totals stay where
		// they were until both exist.
		if (scrollCallbacks != null && getChildCount() > 0) {
			// j walks child indexes and each child's own position is used; children with no
			// position are skipped.
			int firstVisiblePosition = getChildPosition(getChildAt(0));

			for (int j = 0; j < getChildCount(); j++) {
				int i = getChildPosition(getChildAt(j));
				if (i == RecyclerView.NO_POSITION) {
					continue;
				}
				// Writes the height only when the position is new or its height changed.
				if (!(itemHeights.indexOfKey(i) >= 0 && getChildAt(j).getHeight() == itemHeights.get(i))) {
					itemHeights.put(i, getChildAt(j).getHeight());
				}
			}

			View firstVisibleView = this.getChildAt(0);

			if (firstVisibleView != null) {
				// Scrolled forward: for example, from position 2 to 5 the loop adds the heights of
				// 4 and 3, using the first child's height for any not cached, then adds
				// firstItemHeight (item 2), so the total becomes the top of item 5.
				if (this.firstVisiblePosition < firstVisiblePosition) {
					int skippedCount = 0;
					// With adjacent positions there is nothing between them, so skippedCount stays
					// 0.
					if ((firstVisiblePosition - this.firstVisiblePosition) == 1) {
					} else {
						for (int i = (firstVisiblePosition - 1); i > this.firstVisiblePosition; i--) {
							if (itemHeights.indexOfKey(i) > 0) {
								skippedCount += itemHeights.get(i);
							} else {
								skippedCount += firstVisibleView.getHeight();
							}
						}
					}
					totalScrollY += skippedCount + firstItemHeight;
					firstItemHeight = firstVisibleView.getHeight();
				} else if (firstVisiblePosition < this.firstVisiblePosition) {
					int skippedCount = 0;
					if ((this.firstVisiblePosition - firstVisiblePosition) == 1) {
					} else {
						for (int i = (this.firstVisiblePosition - 1); i > firstVisiblePosition; i--) {
							if (itemHeights.indexOfKey(i) > 0) {
								skippedCount += itemHeights.get(i);
							} else {
								skippedCount += firstVisibleView.getHeight();
							}
						}
					}
					totalScrollY -= skippedCount + firstVisibleView.getHeight();
					firstItemHeight = firstVisibleView.getHeight();
				} else if (firstVisiblePosition == 0) {
					firstItemHeight = firstVisibleView.getHeight();
				}

				if (firstItemHeight < 0) {
					firstItemHeight = 0;
				}

				// The first child's top is zero or negative once it is partly scrolled off; for
				// example, a total of 300 with top -40 gives 340.
				currentScrollY = totalScrollY - firstVisibleView.getTop();
				this.firstVisiblePosition = firstVisiblePosition;

				scrollCallbacks.onScrollChanged(currentScrollY, firstScroll, touching);
				if (firstScroll) {
					firstScroll = false;
				}

				// UP means the scroll offset grew and DOWN means it shrank; the last value is what
				// the up or cancel handler reports.
				if (previousScrollY < currentScrollY) {
					scrollState = ScrollState.UP;
				} else if (currentScrollY < previousScrollY) {
					scrollState = ScrollState.DOWN;
				} else {
					scrollState = ScrollState.STOP;
				}
				previousScrollY = currentScrollY;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is handled here. Clearing lastTouchEvent makes the first move of the
		// gesture measure zero travel.
		if (scrollCallbacks != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					firstScroll = true;
					lastTouchEvent = null;
					scrollCallbacks.onDownMotionEvent();
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		final int offset = computeVerticalScrollOffset();
		// range is the scrollable distance; zero means the content fits and neither direction can
		// scroll.
		final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			// Forward reports false one pixel before the end, because offset must stay below range
			// - 1.
			return offset < range - 1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollCallbacks != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_MOVE: {
					if (lastTouchEvent == null) {
						lastTouchEvent = ev;
					}
					// Positive when the finger moved down since the previous move.
					float diffY = ev.getY() - lastTouchEvent.getY();
					lastTouchEvent = MotionEvent.obtainNoHistory(ev);
					// True when pulling down at or near the top; for example, scroll Y 10 with
					// diffY 15 gives -5.
					if (getCurrentScrollY() - diffY <= 0) {
						// Can't scroll anymore.

						if (dragging) {
							// The gesture has already been handed over to the parent.
							return false;
						}

						ViewGroup parent;
						// Falls back to the direct parent unless a view group was set through
						// setTouchInterceptionViewGroup.
						if (interceptionViewGroup == null) {
							parent = (ViewGroup) getParent();
						} else {
							parent = interceptionViewGroup;
						}

						float offsetX = 0;
						float offsetY = 0;
						// Calculate offset to translate MotionEvent into the parent's coordinates.
						for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
							offsetX += v.getLeft() - v.getScrollX();
							offsetY += v.getTop() - v.getScrollY();
						}

						MotionEvent event = MotionEvent.obtainNoHistory(ev);
						event.offsetLocation(offsetX, offsetY);

						// The parent decides from the translated event whether it wants the
						// gesture; if it refuses, this view keeps scrolling normally.
						if (parent.onInterceptTouchEvent(event)) {
							dragging = true;
							// Hand the gesture to the parent, starting with ACTION_DOWN.
							event.setAction(MotionEvent.ACTION_DOWN);
							// Posting runs the dispatch after the current event has returned.
							post(new ObservableRecyclerViewOffcialDispatchRunner(this, parent, event));
							return false;
						} else {
							return super.onTouchEvent(ev);
						}
					}
					break;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					// Reports the direction last computed in onScrollChanged; this stays null if
					// no scroll has been processed yet.
					dragging = false;
					touching = false;
					scrollCallbacks.onUpOrCancelMotionEvent(scrollState);
					break;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setScrollViewCallbacks(ScrollCallbacks listener) {
		scrollCallbacks = listener;
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		interceptionViewGroup = viewGroup;
	}

	@Override
	public void scrollToY(int scrollY) {
		View childView = this.getChildAt(0);

		if (childView != null) {
			int itemHeight = childView.getHeight();
			int i = scrollY / itemHeight;
			scrollToItemOffset(i);
		}
	}

	/**
	 * A LinearLayoutManager puts the item's top at the top edge; other layout managers only bring
	 * the item into view.
	 */
	public void scrollToItemOffset(int i){
		LayoutManager _layoutManager = getLayoutManager();

		if (_layoutManager != null && _layoutManager instanceof LinearLayoutManager){
			LinearLayoutManager _linearLayoutManager = (LinearLayoutManager) _layoutManager;
			_linearLayoutManager.scrollToPositionWithOffset(i,0);
		}else {
			this.scrollToPosition(i);
		}
	}

	@Override
	public int getCurrentScrollY() {
		return currentScrollY;
	}

	private void initItemHeights() {
		itemHeights = new SparseIntArray();
	}

	/**
	 * Saves the scroll totals and the height cache as key/value pairs after the RecyclerView's own
	 * state.
	 */
	static class SavedState implements Parcelable {
		int firstItemHeight = -1;
		int firstVisiblePosition;
		int totalScrollY;
		int previousScrollY;
		int currentScrollY;
		SparseIntArray itemHeights;
		Parcelable superState;

		SavedState() {
			superState = null;
		}

		/**
		 * The read order must match writeToParcel exactly.
		 */
		private SavedState(Parcel in) {
			Parcelable superState = in.readParcelable(RecyclerView.class.getClassLoader());
			// A null super state read back becomes EMPTY_STATE, and the Parcelable constructor
			// turns EMPTY_STATE back into null.
			this.superState = superState != null ? superState : EMPTY_STATE;
			this.firstVisiblePosition = in.readInt();
			this.firstItemHeight = in.readInt();
			this.totalScrollY = in.readInt();
			this.previousScrollY = in.readInt();
			this.currentScrollY = in.readInt();
			itemHeights = new SparseIntArray();
			int size = in.readInt();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int indexOfKey = in.readInt();
					int valueOfKey = in.readInt();
					itemHeights.put(indexOfKey, valueOfKey);
				}
			}
		}

		SavedState(Parcelable superState){
			this.superState = superState != EMPTY_STATE ? superState : null;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeParcelable(superState, flags);
			out.writeInt(this.firstVisiblePosition);
			out.writeInt(this.firstItemHeight);
			out.writeInt(this.totalScrollY);
			out.writeInt(this.previousScrollY);
			out.writeInt(this.currentScrollY);
			// A null map is written as size 0 and read back as an empty map.
			int size = (itemHeights == null) ? 0 : itemHeights.size();
			out.writeInt(size);
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					out.writeInt(itemHeights.keyAt(i));
					out.writeInt(itemHeights.valueAt(i));
				}
			}
		}

		public Parcelable getSuperState() {
			return superState;
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};


		public static final SavedState EMPTY_STATE = new SavedState() {
		};
	}
}
