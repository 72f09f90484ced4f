package com.fenrotor.phone.listener;

/**
 * 使用对象的位置调用公共方法
 *
 */
public interface OnPositionCallback {

	/**
	 * 处理相关事件
	 * 
	 * @param item 数据项
	 * @param position 数据项位置
	 */
	public void handleAction(Object item, int position);
}
