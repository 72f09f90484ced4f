package com.fenrotor.phone.listener;

import android.view.View;

/**
 * 使用View的位置调用公共方法
 *
 */
public interface OnViewPositionCallback {
	/**
	 * 处理相关事件
	 * 
	 * @param view view
	 * @param position view位置
	 */
	public void onViewPosition(View view, int position);
}
