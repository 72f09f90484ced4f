/*
 * Draws a fixed number of icon-plus-text items in one horizontal row, cutting each text down with
 * an ellipsis so it fits a shared width. setup must run first: it converts the dip sizes to
 * pixels, creates the paints and loads one Drawable per icon id. setContent then stores the texts,
 * whose count must match the icons. onMeasure calls layoutItems, which writes the cut texts into
 * displayTexts and places the icons and text x offsets. onDraw paints only from those results, so
 * what it draws comes from the last measure pass.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.fenrotor.core.util.DataTypeUtils;

/***
 * 
 * 分成3组并在每组左侧显示一个图标的TextView
 * 
 */
public class GroupedTextView extends View {

	private String[] contents;
	private String[] displayTexts;// 截断后实际绘制的文本
	private TextPaint textPaint;
	private Paint paint;
	private int itemCount = 0;
	private Drawable[] icons;// 图标Drawable
	/**
	 * Per item, the x where its text starts: the icon's left edge plus its width plus iconSpacing;
	 * filled by layoutItems.
	 */
	private int[] drawableX;
	private int[] iconIds;// 图标
	private int textWidth = 0;
	private int iconSpacing = 0; // 图标和文本间距
	private int itemSpacing = 0; // item间距
	private int textY = 0; // 文本起始Y坐标
	/**
	 * Added to the end of cut texts; its measured width is also taken out of each item's text
	 * width up front.
	 */
	public static String ellipsis = "...";

	public GroupedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupedTextView(Context content) {
		this(content, null);
	}

	public GroupedTextView(Context content, AttributeSet attrs) {
		this(content, attrs, 0);
	}

	/***
	 * 组件初始化加载.
	 * 
	 * @param iconsRes
	 *            图标
	 * @param itemCount
	 *            item个数
	 * @param textColorRes
	 *            字体颜色
	 * @param textSizeDip
	 *            字体大小
	 * @param iconSpacingDip
	 *            图片和文字间距
	 * @param itemSpacingDip
	 *            每一组的间距
	 */
	public void setup(int[] iconsRes, int itemCount, int textColorRes, int textSizeDip, int iconSpacingDip,
			int itemSpacingDip) {
		// The call does nothing when no icons are given or their count differs from itemCount, so
		// earlier state stays as it was.
		if (DataTypeUtils.isEmpty(iconsRes) || iconsRes.length != itemCount) {
			return;
		}
		final Resources resources = getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		this.iconIds = iconsRes;
		this.itemCount = itemCount;
		this.iconSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSpacingDip, dm);
		this.itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSpacingDip, dm);
		// The paint is built only on the first successful call, so later calls keep the first text
		// size and color; textColorRes goes straight to setColor as a color value.
		if (this.textPaint == null) {
			this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			this.textPaint.density = resources.getDisplayMetrics().density;
			this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDip, dm));
			this.textPaint.setColor(textColorRes);
		}
		if (this.paint == null) {
			this.paint = new Paint();
		}
		// --------加载Drawabel
		if (DataTypeUtils.isEmpty(this.icons)) {
			icons = new Drawable[itemCount];
			for (int i = 0; i < itemCount; i++) {
				icons[i] = resources.getDrawable(iconsRes[i]);
			}
			drawableX = new int[itemCount];
		}
	}
	public void setContent(String[] contents) {
		// setup must have stored icon ids first, and the content count must equal the icon count;
		// otherwise nothing changes.
		if (DataTypeUtils.isEmpty(contents) || DataTypeUtils.isEmpty(iconIds) || iconIds.length != contents.length) {
			return;
		}
		this.contents = contents;
		// requestLayout comes before invalidate so that onMeasure rebuilds displayTexts before the
		// next draw reads them.
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec sizes are taken as they are, whatever the mode, so the view takes all the room
		// the parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		//计算布局
		layoutItems(width, height);
		setMeasuredDimension(width, height);
	}
	
	/**
	 * setup must have run first, since this reads textPaint, icons and drawableX without null
	 * checks.
	 */
	private void layoutItems(int width,int height){
		final int aw = (int) textPaint.measureText(ellipsis);
		// Example: width 720, 40 px icons, itemCount 3, iconSpacing 10, itemSpacing 20 gives
		// (720-120-30-40)/3 = 176; minus an 18 px ellipsis leaves 158 px per text.
		this.textWidth = (width - icons[0].getIntrinsicWidth() * itemCount
				- iconSpacing * itemCount - itemSpacing * (itemCount - 1)) /3-aw;
		if (displayTexts == null || displayTexts.length != itemCount) {
			displayTexts = new String[itemCount];
		}
		int dx=0;
		int y=0;
		for (int i = 0; i < itemCount; i++) { 
			final Drawable drawable = icons[i];
			String content = contents == null ? null : contents[i];
			// Items with empty text get no slot: dx does not move, their icon bounds and
			// displayTexts entry are not set, and onDraw skips them the same way.
			if(!TextUtils.isEmpty(content)){
				final int contentLength =content.length();
				// breakText counts how many leading characters fit in textWidth; a count below the
				// full length means the text is cut and the ellipsis added.
				final int measureSize =textPaint.breakText(content, true, textWidth, null);
				if(measureSize<contentLength){
					content = content.substring(0, measureSize)+ellipsis;
				}
				displayTexts[i] = content;
				final int textWidth =(int)textPaint.measureText(content);
				// The icon is centred vertically in the view; y stays 0, so it adds nothing.
				final int top =(height-drawable.getIntrinsicHeight())/2+y;
				drawable.setBounds(dx, top, dx+drawable.getIntrinsicWidth(), top+drawable.getIntrinsicHeight());
				dx+=drawable.getIntrinsicWidth()+iconSpacing;
				drawableX[i] = dx;
				// The next item starts after this text's real measured width plus itemSpacing, not
				// after the full textWidth budget.
				dx+=textWidth+itemSpacing;
			}
		}
		//计算文本高度
		final int textHeight =(int)Math.ceil(textPaint.getFontMetrics().descent-textPaint.getFontMetrics().ascent);
		// One vertical position shared by every item, from the ascent-to-descent height: a 60 px
		// view with a 24 px font box gives 18.
		this.textY = (height-textHeight)/2+y;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Uses the original contents to decide skips, matching layoutItems, so every drawn item
		// has a displayTexts entry.
		for (int i = 0; i < itemCount; i++) { 
			final Drawable drawable = icons[i];
			String content = contents == null ? null : contents[i];
			if(!TextUtils.isEmpty(content)){
				drawable.draw(canvas);
				canvas.drawText(displayTexts[i], drawableX[i], textY, textPaint);
			}
		}
	}
}
