/*
 * Keeps a linear undo/redo log of drawing snapshots, with a cursor on the latest applied entry.
 * push drops anything after the cursor before appending. undo returns the entry at the cursor and
 * steps back, and redo steps forward and returns that entry. Each of these then classifies the
 * cursor and reports changes to one listener.
 */
package com.fenrotor.phone.ui.widget.tucao;

import com.fenrotor.phone.model.DrawBehaviousState;

import java.util.Iterator;
import java.util.LinkedList;

public class DrawHistory {
	private static final String TAG = DrawHistory.class.getSimpleName();
	
	private LinkedList<DrawBehaviousState> history = new LinkedList<DrawBehaviousState>();
	private StateChangeListener listener;
	/**
	 * Index of the latest applied entry; -1 means nothing is applied, either before any push or
	 * after undoing everything.
	 */
	private int cursor = -1;
	private int state = STATE_DEFAULT;
	
	public static final int STATE_LAST = 1 << 0;
	public static final int STATE_DEFAULT = 1 << 1;
	public static final int STATE_MIDDLE = 1 << 1 | 1 << 0;
	public static final int STATE_EMPTY = 0;

	public void push(DrawBehaviousState state) {
		int size = history.size();
		// Nothing is dropped when the log is empty or the cursor is on the last entry. Example:
		// with three entries and cursor 1, the loop removes index 2 and the new entry lands at
		// index 2. With cursor -1, every entry is removed.
		if (size == 0 || cursor >= size - 1) {
		} else {
			// 丢弃游标之后的记录
			int count = 0;
			Iterator<DrawBehaviousState> iter = history.iterator();
			while (iter.hasNext()) {
				iter.next();
				if (count > cursor) {
					iter.remove();
				}
				count++;
			}
		}
		history.add(state);
		cursor = history.size() - 1;
		notifyStateChanged();
	}

	public void setListener(StateChangeListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	private void notifyStateChanged() {
		int size = history.size();
		int newState;

		if (cursor < 0) {
			newState = STATE_EMPTY;
		} else if (cursor >= size - 1) {
			newState = STATE_LAST;
		} else {
			newState = STATE_MIDDLE;
		}

		// The listener hears only changes of classification, and the stored state is updated only
		// in this branch.
		if (listener != null && newState != state) {
			listener.onDrawBehaviousChange(newState);
			state = newState;
		}
	}

	public boolean containsView(String viewId) {
		for (DrawBehaviousState state : history) {
			if (state.viewId.equals(viewId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the entry being undone, then moves back; at cursor 0 this returns entry 0 and leaves
	 * cursor -1, which gives STATE_EMPTY.
	 */
	public DrawBehaviousState undo() {
		int size = history.size();
		DrawBehaviousState state = cursor < 0 || cursor >= size ? null : history
				.get(cursor--);
		notifyStateChanged();
		return state;
	}

	public DrawBehaviousState redo() {
		int size = history.size();
		DrawBehaviousState state = cursor < size - 1 ? history.get(++cursor)
				: null;
		notifyStateChanged();
		return state;
	}

	/**
	 * Walks back from currState's position to the nearest earlier entry with the same view id and
	 * a compatible type. The result is null when currState is null, absent or first; if nothing
	 * matches, it is the entry at index 0.
	 */
	public DrawBehaviousState findPrevious(DrawBehaviousState currState) {
		DrawBehaviousState prevState = null;
		if (currState != null && history.contains(currState)) {
			int pos = history.indexOf(currState);
			while (pos > 0) {
				prevState = history.get(--pos);
				if (isCompatible(currState.type, prevState.type)
						&& currState.viewId.equals(prevState.viewId)) {
					return prevState;
				}
			}
		}
		return prevState;
	}

	public DrawBehaviousState getLast() {
		return history != null && history.size() > 0 ? history.getLast() : null;
	}

	// 类型 5 与小于 5 的类型互不兼容
	private boolean isCompatible(int curr_type, int prev_type) {
		return !((curr_type < 5 && prev_type == 5) || (prev_type < 5 && curr_type == 5));
	}

	public void clear() {
		history.clear();
	}

	public interface StateChangeListener {
		void onDrawBehaviousChange(int state);
	}
}
