/*
 * A full-width popup where the user picks a brush color from one radio group and a stroke width
 * from three radio buttons. Both choices are kept as resource ids (color and dimen ids, not
 * resolved values) and are reported together to one optional listener. Color changes arrive
 * through onCheckedChanged. Width clicks go to StrokeClickListener, which writes brushWidth back
 * and calls notifyChange. The Back key is routed to KeyDismissListener, and showAbove places the
 * popup just above an anchor.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.u17.dailycomic.R;

/**
 * 设置笔刷属性
 */
public class BrushPopupWindow extends PopupWindow implements
		RadioGroup.OnCheckedChangeListener {
	private static final boolean DEBUG = false;

	private Context context;
	private RadioGroup colorGroup;

	private RadioGroup strokeGroup;

	private RelativeLayout strokeThinRoot;

	private RelativeLayout strokeMidRoot;

	private RelativeLayout strokeThickRoot;

	/**
	 * Defaults are red and the middle width; callers read these fields as resource ids.
	 */
	int brushColor = R.color.tucao_brush_red;
	int brushWidth = R.dimen.tucao_brush_width_mid;
	RadioButton strokeThinButton;
	RadioButton strokeMidButton;
	RadioButton strokeThickButton;
	private OnBrushChangeListener changeListener;

	public BrushPopupWindow(Context context) {
		this.context = context;
		initView();
	}

	/**
	 * Passing -1 for either argument keeps that default.
	 */
	public BrushPopupWindow(Context context, int color, int width) {
		this.context = context;
		if (color != -1) {
			this.brushColor = color;
		}
		if (width != -1) {
			this.brushWidth = width;
		}
		initView();
	}

	/**
	 * The content view is measured here with UNSPECIFIED specs so showAbove can read its height
	 * before it is shown.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.ui_set_brush_font_color,
				null);
		colorGroup = (RadioGroup) menuView
				.findViewById(R.id.id_brush_color_group);
		strokeGroup = (RadioGroup) menuView
				.findViewById(R.id.id_font_stroke_group);
		strokeThinRoot = (RelativeLayout) menuView
				.findViewById(R.id.id_font_stroke_thin_root);
		strokeMidRoot = (RelativeLayout) menuView
				.findViewById(R.id.id_font_stroke_mid_root);
		strokeThickRoot = (RelativeLayout) menuView
				.findViewById(R.id.id_font_stroke_thick_root);
		strokeThinButton = (RadioButton) menuView
				.findViewById(R.id.id_font_stroke_thin);
		strokeMidButton = (RadioButton) menuView
				.findViewById(R.id.id_font_stroke_mid);
		strokeThickButton = (RadioButton) menuView
				.findViewById(R.id.id_font_stroke_thick);

		// The groups are preselected before bindListeners runs, so this initial check reaches no
		// listener and sends no change.
		colorGroup.check(colorToId(brushColor));
		strokeGroup.check(widthToId(brushWidth));

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(menuView);
		menuView.measure(android.view.View.MeasureSpec.UNSPECIFIED,
				android.view.View.MeasureSpec.UNSPECIFIED);
		// A fully transparent background drawable, together with focus and outside touch, lets the
		// window react to touches outside it and to keys.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);

		menuView.setFocusable(true);
		menuView.setFocusableInTouchMode(true);
		this.setOutsideTouchable(true);

		bindListeners(menuView);
	}

	/**
	 * 颜色转换
	 * 
	 * @param color
	 * @return
	 */
	private int colorToId(int color) {
		// Maps a color resource id to its radio button id; any id not listed falls back to the red
		// button.
		int result = R.id.id_brush_color_red;
		switch (color) {
		case R.color.tucao_brush_black:
			result = R.id.id_brush_color_black;
			break;
		case R.color.tucao_brush_blue:
			result = R.id.id_brush_color_blue;
			break;
		case R.color.tucao_brush_green:
			result = R.id.id_brush_color_green;
			break;
		case R.color.tucao_brush_red:
			result = R.id.id_brush_color_red;
			break;
		case R.color.tucao_brush_white:
			result = R.id.id_brush_color_white;
			break;
		case R.color.tucao_brush_yellow:
			result = R.id.id_brush_color_yellow;
			break;
		}
		return result;
	}

	/**
	 * Maps a width dimen id to its radio button id; any unlisted id falls back to the middle
	 * button.
	 */
	private int widthToId(int width) {
		int result = R.id.id_font_stroke_mid;
		switch (width) {
		case R.dimen.tucao_brush_width_mid:
			result = R.id.id_font_stroke_mid;
			break;
		case R.dimen.tucao_brush_width_thin:
			result = R.id.id_font_stroke_thin;
			break;
		case R.dimen.tucao_brush_width_thick:
			result = R.id.id_font_stroke_thick;
			break;
		}
		return result;
	}

	/**
	 * Puts the popup's top edge one measured content height above the anchor: an anchor at y=900
	 * with a 300 px popup shows it at y=600.
	 */
	public void showAbove(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int popupHeight = getContentView().getMeasuredHeight();
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]
				- popupHeight);
	}

	/**
	 * Each row and its button share one click listener; the stroke group gets no change listener,
	 * so width changes come only from these clicks.
	 */
	private void bindListeners(View contentView) {
		getContentView().setOnKeyListener(new KeyDismissListener(this));
		colorGroup.setOnCheckedChangeListener(this);
		strokeThinRoot.setOnClickListener(clickListener);
		strokeMidRoot.setOnClickListener(clickListener);
		strokeThickRoot.setOnClickListener(clickListener);
		strokeThinButton.setOnClickListener(clickListener);
		strokeMidButton.setOnClickListener(clickListener);
		strokeThickButton.setOnClickListener(clickListener);
	}

	/**
	 * Only the color group updates a field; a change from any other group still notifies, with the
	 * current values.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.id_brush_color_group:
			switch (checkedId) {
			case R.id.id_brush_color_red:
				brushColor = R.color.tucao_brush_red;
				break;
			case R.id.id_brush_color_yellow:
				brushColor = R.color.tucao_brush_yellow;
				break;
			case R.id.id_brush_color_blue:
				brushColor = R.color.tucao_brush_blue;
				break;
			case R.id.id_brush_color_green:
				brushColor = R.color.tucao_brush_green;
				break;
			case R.id.id_brush_color_white:
				brushColor = R.color.tucao_brush_white;
				break;
			case R.id.id_brush_color_black:
				brushColor = R.color.tucao_brush_black;
				break;
			}
			break;
		default:
			break;
		}
		notifyChange(brushColor, brushWidth);
	}

	/**
	 * This field initializer runs before the constructor body, so the listener already exists when
	 * initView binds it.
	 */
	private View.OnClickListener clickListener = new StrokeClickListener(this);

	/**
	 * 通知画笔属性变化
	 * 
	 * @param brushColor
	 * @param brushWidth
	 */
	final void notifyChange(int brushColor, int brushWidth) {
		// With no listener registered the change is dropped, but the fields still hold the new
		// values.
		if (changeListener != null) {
			changeListener.onBrushChanged(brushColor, brushWidth);
		}
	}

	public void setOnBrushChangeListener(OnBrushChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface OnBrushChangeListener {

		/**
		 * 笔刷、字体属性变化时调用
		 * 
		 * @param brushColor
		 *            （颜色）
		 * @param brushWidth
		 *            （宽度）
		 */
		public void onBrushChanged(int brushColor, int brushWidth);
	}
}
