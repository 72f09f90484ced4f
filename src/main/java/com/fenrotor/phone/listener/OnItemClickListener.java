package com.fenrotor.phone.listener;

import android.view.View;

/**
 * Listener for a click on one item of a list, reported with the view and its position.
 */
public interface OnItemClickListener {

	/**
	 * 点击事件
	 * @param view
	 * @param position
	 */
	public void onItemClick(View view, int position);
}
