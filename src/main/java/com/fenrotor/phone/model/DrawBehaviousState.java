/*
 * Public mutable record of one drawing action. It is tagged by an int type from the constants
 * below and carries sticker text, coordinates, board size, and an Android Path and Paint.
 */
package com.fenrotor.phone.model;

import android.graphics.Paint;
import android.graphics.Path;

public class DrawBehaviousState {
	/**
	 * The type values are 0, 1, 3, 4 and 5. No constant uses 2, so code must not treat them as a
	 * contiguous range.
	 */
	public static final int TYPE_CREATE_TEXT_STICKER = 0;
	public static final int TYPE_MOVEORSCALE_TEXT_STICKER = 1;
	public static final int TYPE_INPUT_TEXT_STICKER = 3;
	public static final int TYPE_DELETE_TEXT_STICKER = 4;
	public static final int TYPE_CREATE_PATH = 5;

	public int type;
	public String viewId;
	/**type = 3,4*/
	public String strContent;
	public String id;//用户信息id
	/**type = 0*/
	public int coordinateX;
	public int coordinateY;
	public int graghWidth;//按照画板大小画画  再根据当前画板大小 计算得出坐标
	public int graghHeight;//为保证在不同尺寸设备中都能保持一致性
	public Path path;
	public Paint paint;
}
