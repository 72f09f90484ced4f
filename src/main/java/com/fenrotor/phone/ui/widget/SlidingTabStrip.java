/*
 * Tab row container that draws a colored indicator under the selected child, plus a bottom border
 * line. The tab layout passes scroll progress through onPageScrolledOffset, and onDraw slides the
 * indicator from the selected child toward the next by that fraction, blending their colors when
 * they differ. Colors come from a custom colorizer if one is set, otherwise from the built-in
 * default colorizer, which cycles through its color array by position.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 顶部滑块类
 */
class SlidingTabStrip extends LinearLayout {

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33b5e5;
	/**
	 * 0.15f * 255 is 38.25, truncated to 38.
	 */
	private static final byte DEFAULT_ALPHA = (byte) (0.15f * 255);
	private static final int INDICATOR_THICKNESS_DP = 3;
	/**
	 * Zero thickness makes the border rect empty, so nothing shows for it.
	 */
	private static final int BOTTOM_BORDER_THICKNESS_DP = 0;

	private final int bottomBorderThickness; // 底边框厚度
	private final Paint bottomBorderPaint; // 底边框画笔
	private final int indicatorThickness; // 指示器厚度
	private final Paint indicatorPaint; // 指示器画笔
	private final int defaultBorderColor; // 默认边框颜色

	private final DefaultTabColorizer defaultColorizer;
	private SlidingTabLayout.TabColorizer colorizer;

	private int selectedPosition; // 当前选中的位置
	private float positionOffset; // 位置偏移量

	/**
	 * 顶部滑块构造函数(内部)
	 */
	SlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * 顶部滑块构造函数(内部)
	 */
	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 允许调用onDraw绘制指示器
		setWillNotDraw(false);
		final float density = getResources().getDisplayMetrics().density;

		// 获取默认的边框颜色
		TypedValue outValue = new TypedValue();
		// Resolves the theme's foreground color; its RGB becomes the border color at alpha 38.
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);

		defaultBorderColor = colorWithAlpha(outValue.data, DEFAULT_ALPHA);
		defaultColorizer = new DefaultTabColorizer();
		defaultColorizer.setColors(new int[] { DEFAULT_INDICATOR_COLOR });
		bottomBorderThickness = (int) (BOTTOM_BORDER_THICKNESS_DP * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBorderColor);

		// dp to px, truncated; e.g. 3 dp at density 1.5 gives 4 px.
		indicatorThickness = (int) (INDICATOR_THICKNESS_DP * density);
		indicatorPaint = new Paint();
	}

	/**
	 * 设置Tab颜色生成器(内部)
	 */
	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		colorizer = customTabColorizer;
		invalidate();
	}

	/**
	 * 设置指示器的选中颜色(内部)
	 */
	void setSelectedIndicatorColors(int... colors) {
		// Dropping the custom colorizer makes onDraw fall back to the default one with these
		// colors.
		colorizer = null;
		defaultColorizer.setColors(colors);
		invalidate();
	}

	/**
	 * 页面滚动事件函数(内部)
	 */
	void onPageScrolledOffset(int position, float positionOffset) {
		// Stored only for onDraw, which treats positionOffset as the fraction moved toward child
		// position + 1.
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer = (colorizer != null) ? colorizer
				: defaultColorizer;

		// 原点在顶部
		// 选中位置
		if (childCount > 0) {
			// selectedPosition must be a valid child index here.
			final View selectedTitle = getChildAt(selectedPosition);

			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// The last child has no successor, so its indicator is never moved or blended.
			if (positionOffset > 0f
					&& selectedPosition < (getChildCount() - 1)) {
				final int nextColor = tabColorizer
						.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// nextColor is weighted by positionOffset: at 0.25 the result is 25% next
					// color and 75% current.
					color = blendIndicatorColors(nextColor, color, positionOffset);
				}

				// 偏移量不为零,应该偏移
				final View nextTitle = getChildAt(selectedPosition + 1);
				// Linear move of both edges; e.g. left 100, next left 200 and offset 0.25 give
				// 125.
				left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset)
						* left);
				right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset)
						* right);
			}
			// 画出指示器
			indicatorPaint.setColor(color);
			// The indicator fills the bottom indicatorThickness pixels under the computed span.
			canvas.drawRect(left, height - indicatorThickness, right, height,
					indicatorPaint);
		}
		// 画出下边框
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
				bottomBorderPaint);
	}

	/**
	 * 给颜色设置alpha值
	 */
	private static int colorWithAlpha(int color, byte alpha) {
		// Keeps the RGB of color and replaces only its alpha.
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	private static class DefaultTabColorizer implements
			SlidingTabLayout.TabColorizer {

		private int[] colors;

		@Override
		public final int getIndicatorColor(int position) {
			// Wraps by position; with two colors, position 3 uses colors[1].
			return colors[position % colors.length];
		}

		void setColors(int... colors) {
			// Keeps the passed array itself, not a copy.
			this.colors = colors;
		}

	}

	/**
	 * 混和指示器颜色
	 * 
	 * @param color1
	 *            颜色１
	 * @param color2
	 *            颜色２
	 * @param ratio
	 *            混合比例
	 * @return 混合成的新颜色
	 */
	private static int blendIndicatorColors(int color1, int color2, float ratio) {
		// ratio weights color1 and inverseRatio color2; Color.rgb makes the result fully opaque.
		final float inverseRatio = 1f - ratio;
		float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
		float g = Color.green(color1) * ratio + Color.green(color2)
				* inverseRatio;
		float b = Color.blue(color1) * ratio + Color.blue(color2)
				* inverseRatio;
		return Color.rgb((int) r, (int) g, (int) b);
	}

}
