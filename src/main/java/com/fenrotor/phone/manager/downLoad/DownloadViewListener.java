package com.fenrotor.phone.manager.downLoad;

public interface DownloadViewListener{

	
	
	/**
	 * Progress callback with no arguments; the listener must read state itself.
	 */
	public void onProgress();

	/**任务点击事件
	 * @param position 任务位置
	 */
	public void onClickComicTaskItem(int position);
	
	/**
	 * 任务初始化完成
	 */
	public void onDataInitComplete();
	
}
