/*
 * Reads the screen width and height in pixels from the activity's default display once, during
 * construction. The getters return those stored values and do not follow later rotation or size
 * changes.
 */
package com.fenrotor.phone.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 测量屏幕的数据
 *
 */
public class ScreenMetrics {
	
	private int screenWidth;
	private int screenHeight;
	private Activity activity;
	
	public ScreenMetrics(Activity activity)
	{
		this.activity = activity;
		readScreenMetrics();
	}
	
	private void readScreenMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
