/*
 * Drives one text bubble: an auto-fit edit text placed in a DraggableViewLayout, plus rectangles
 * in container coordinates for the bubble, its border and its corner handles. setBounds or
 * showEditor set up the rectangles; moveBy, resizeTo, resizeBy and scaleBy change them, moving the
 * handles and repositioning the view to match. draw paints from this state, and the createState
 * methods and restoreState convert to and from history snapshots. The icons are static and shared
 * by every instance.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.model.DrawBehaviousState;
import com.u17.dailycomic.R;

import java.util.UUID;

/**
 * 文字贴纸编辑交互类
 * 
 */
public class TextBubbleEditor {
	private static final String TAG = TextBubbleEditor.class.getSimpleName();

	private Context context = null;
	public DraggableAutoFitEditText editText = null;
	public DraggableViewLayout container;

	public RectF bubbleRect; // 文字贴纸显示区域
	RectF borderRect; // 拖动目标边框区域
	public RectF cancelRect; // 关闭按钮区域
	public RectF scaleRect; // 右下角操作按钮区域
	public RectF bottomRightHandleRect; // 右下角拖动区域
	public RectF topLeftHandleRect; // 左上角拖动区域
	public RectF fontRect; // 字体设置按钮区域
	public RectF topRightHandleRect; // 右上角拖动区域
	private Rect iconSrcRect;
	/**
	 * Line count saved by LineCountWatcher before each edit and compared after it.
	 */
	int lineCount;

	/**
	 * Shared by all instances; init decodes each icon only while it is still null.
	 */
	private static Bitmap cancelIcon;
	private static Bitmap fontIcon;
	private static Bitmap scaleIcon;

	public String viewId = UUID.randomUUID().toString();

	private static final float MIN_SCALE = 0.15f;

	private static final int DEFAULT_MIN_SIZE = 20;
	private static final int SMALL_MIN_SIZE = 20;

	private static final int NO_FLAGS = 0;

	/**
	 * Half-sides in dp of the small icon squares and the larger touch squares centred on border
	 * corners.
	 */
	private static final int HANDLE_SIZE_DP = 8;
	private static final int BIG_HANDLE_DP = 12;

	private int handleSize = 0;
	private int bigHandleSize = 0;
	private Rect tmpRect;
	public boolean showBackground = true;

	private int minHeightPx;
	private int minWidthPx = 0;

	private Paint borderPaint = new Paint();
	private TextPaint backgroundPaint = new TextPaint();

	// 文字贴纸显示偏移量
	private int padding = 0;

	private int pendingFlags = NO_FLAGS;
	private int lineHeightPx;
	/**
	 * Bubble width when updateHandleRects last ran; scaleBy measures its minimum against it.
	 */
	private float lastWidth;
	RectF frameRect = new RectF();

	boolean isDirty = false;

	public boolean showIcons = true;

	public TextBubbleEditor(Context context, DraggableViewLayout container,
			DraggableAutoFitEditText editText) {
		this.context = context;
		this.container = container;
		this.editText = editText;
		init();
	}

	private void init() {

		if (cancelIcon == null) {
			cancelIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_bt_edit_text_cancel);
		}

		if (scaleIcon == null) {
			scaleIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_bt_edit_text_scale);
		}

		if (fontIcon == null) {
			fontIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_bt_edit_text_font);
		}

		handleSize = ContextUtil.dip2px(context, HANDLE_SIZE_DP);
		bigHandleSize = ContextUtil.dip2px(context, BIG_HANDLE_DP);
		minHeightPx = ContextUtil.dip2px(context, 28);
		minWidthPx = ContextUtil.dip2px(context, 28);
		padding = ContextUtil.dip2px(context, 4);

		// 文字贴纸矩形区域
		bubbleRect = new RectF(0, 0, 0, 0);
		// 拖动矩形区域
		borderRect = new RectF(0, 0, 0, 0);

		iconSrcRect = new Rect(0, 0, 0, 0);
		// 关闭按钮区域
		cancelRect = new RectF(0, 0, 0, 0);
		// 操作按钮区域
		scaleRect = new RectF(0, 0, 0, 0);

		fontRect = new RectF(0, 0, 0, 0);

		tmpRect = new Rect(0, 0, 0, 0);
		// 操作按钮区域
		bottomRightHandleRect = new RectF(scaleRect);
		// 移动文字贴纸区域
		topLeftHandleRect = new RectF(cancelRect);
		// 移动操作按钮区域
		topRightHandleRect = new RectF(fontRect);

		int color = context.getResources().getColor(R.color.text_edit_border);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(color);

		int bgColor = context.getResources().getColor(
				R.color.tucao_text_bg_color);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(bgColor);
		// The watcher reads and writes lineCount and resizes editText when the line count changes.
		editText.addTextChangedListener(new LineCountWatcher(this));
	}

	/**
	 * Returns -1 for null or empty text, otherwise the width of the text at textSize with a fresh
	 * default paint.
	 */
	private float measureTextWidth(float textSize, String text) {

		if (TextUtils.isEmpty(text)) {
			return -1;
		}

		Paint paint = new Paint();
		paint.setTextSize(textSize);

		return paint.measureText(text);
	}

	public void notifyEdit(String newText, String oldText) {

		if (container != null) {
			container.onTextChanged(this, newText, oldText);
		}
	}

	public boolean isAttached() {
		return editText.getParent() != null;
	}

	/**
	 * 创建文字自定义属性，类型，位置，宽高
	 * @param type			操作类型
	 * @param coordinateX	文字贴纸左上角坐标X
	 * @param coordinateY	文字贴纸左上角坐标Y
	 * @param graghWidth	文字贴纸宽度
	 * @param graghHeight	文字贴纸高度
	 * 
	 * @return DrawBehaviousState 行为对象
	 */
	public DrawBehaviousState createState(int type, int coordinateX,
			int coordinateY, int graghWidth, int graghHeight, String strContent) {

		// Uses only the passed values and this editor's viewId; nothing is read from the bubble.
		DrawBehaviousState state = new DrawBehaviousState();
		state.id = UUID.randomUUID().toString();
		state.viewId = viewId;
		state.coordinateX = coordinateX;
		state.coordinateY = coordinateY;
		state.graghWidth =graghWidth;
		state.graghHeight =graghHeight;
		state.strContent =strContent;
		state.type = type;

		return state;
	}

	/**
	 * 通过辅助类中的各矩形框创建文字自定义属性，类型，位置，宽高
	 * @param type			操作类型
	 * 
	 * @return DrawBehaviousState 行为对象
	 */
	public DrawBehaviousState createStateFromBounds(int type) {
		DrawBehaviousState state = new DrawBehaviousState();
		state.id = UUID.randomUUID().toString();
		state.viewId = viewId;
		// Bounds are truncated to ints, so fractional positions from moveBy or scaleBy are not
		// kept.
		state.coordinateX = (int) bubbleRect.left;
		state.coordinateY = (int) bubbleRect.top;
		state.graghWidth =(int) bubbleRect.width();
		state.graghHeight =(int) bubbleRect.height();
		state.strContent = editText.getText().toString();
		state.type = type;

		return state;
	}

	/**
	 * 创建新的文字贴纸，并使用特定状态进行初始化，主要包括位置、宽高
	 * 
	 * @param state
	 *            历史绘制行为
	 */
	public void restoreState(DrawBehaviousState state) {
		int left = state.coordinateX;
		int top = state.coordinateY;
		int right = state.coordinateX + state.graghWidth;
		int bottom = state.coordinateY + state.graghHeight;
		editText.setText(state.strContent);
		// setBounds does nothing while the container has zero width or height; then bubbleRect
		// keeps its old value, and the layout size below comes from it.
		setBounds(left, top, right, bottom);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.width = (int) bubbleRect.width();
		layoutParams.height = (int) bubbleRect.height();
		

		if (editText.getParent() == null) {
			  container.addView(editText);
		} else {
			editText.requestLayout();
		}
		
		// The view sits inset by padding from the bubble's top-left, the same inset that moveBy,
		// resizeTo and resizeBy use.
		ViewHelper.setX(
				editText, bubbleRect.left + padding);
		ViewHelper.setY(
				editText, bubbleRect.top + padding);
	}

	/**
	 * 在给定区域内添加编辑框，区域超出容器裁剪范围时先平移回范围内
	 */
	public void showEditor(int left, int top, int right, int bottom) {
		float offsetX = 0;
		float offsetY = 0;
		// Only one side per axis is corrected, left or top first. Example: clip 0..500 with left
		// -30 and right 170 gives offset 30 and bounds 0..200.
		if (left < container.clipRect.left) {
			offsetX = container.clipRect.left - left;
		} else if (right > container.clipRect.right) {
			offsetX = container.clipRect.right - right;
		}

		if (top < container.clipRect.top) {
			offsetY = container.clipRect.top - top;
		} else if (bottom > container.clipRect.bottom) {
			offsetY = container.clipRect.bottom - bottom;
		}

		if (offsetX != 0) {
			left += (int) offsetX;
			right += (int) offsetX;
		}
		if (offsetY != 0) {
			top += (int) offsetY;
			bottom += (int) offsetY;
		}

		// The view is the bounds minus padding on both sides, so 200 wide with padding 4 px gives
		// 192.
		int width = right - left - (padding * 2);
		int height = bottom - top - (padding * 2);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;

		// The pixel height is passed through applyDimension as an sp value, and the result becomes
		// the starting text size.
		float preSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				height, context.getResources().getDisplayMetrics());

		editText.setTextSize(preSize);
		// Caps the view at the container height less six paddings.
		editText.setMaxHeight(container.getHeight() - (6 * padding));
		container.addView(editText, layoutParams);
		editText.requestFocus();

		// Runs after addView; a container with zero size makes setBounds return early, so the
		// rectangles keep their old values.
		setBounds(left, top, right, bottom);

	}

	public void setBounds(int left, int top, int right, int bottom) {

		if (container.getHeight() == 0 || container.getWidth() == 0) {
			return;
		}

		bubbleRect.set(left, top, right, bottom);
		borderRect.set(bubbleRect);

		padBorder();
		updateHandleRects();

	}

	/**
	 * Centres each icon square (side 2*handleSize) and touch square (side 2*bigHandleSize) on a
	 * border corner. Example: handleSize 16 and top-left (100,50) give cancelRect (84,34,116,66).
	 * Also records lastWidth for scaleBy.
	 */
	private void updateHandleRects() {
		lastWidth = bubbleRect.width();
		// The whole cancel icon is the source rectangle, and draw uses it for the scale icon too.
		iconSrcRect.set(0, 0, cancelIcon.getWidth(), cancelIcon.getHeight());
		cancelRect.set(borderRect.left - handleSize, borderRect.top
				- handleSize, borderRect.left + handleSize, borderRect.top
				+ handleSize);

		scaleRect.set(borderRect.right - handleSize, borderRect.bottom
				- handleSize, borderRect.right + handleSize, borderRect.bottom
				+ handleSize);

		fontRect.set(borderRect.right - handleSize, borderRect.top - handleSize,
				borderRect.right + handleSize, borderRect.top + handleSize);

		topLeftHandleRect.set(borderRect.left - bigHandleSize, borderRect.top
				- bigHandleSize, borderRect.left + bigHandleSize,
				borderRect.top + bigHandleSize);

		bottomRightHandleRect.set(borderRect.right - bigHandleSize,
				borderRect.bottom - bigHandleSize, borderRect.right
						+ bigHandleSize, borderRect.bottom + bigHandleSize);

		topRightHandleRect.set(borderRect.right - bigHandleSize,
				borderRect.top - bigHandleSize, borderRect.right + bigHandleSize,
				borderRect.top + bigHandleSize);

	}

	public void moveBy(float dx, float dy) {
		float left = bubbleRect.left + dx;
		float top = bubbleRect.top + dy;
		float right = bubbleRect.right + dx;
		float bottom = bubbleRect.bottom + dy;

		// dx and dy are corrected so the bubble stays inside clipRect; clip left 0, bubble left 10
		// and dx -25 give dx -10. As in showEditor, one edge per axis is checked.
		if (left < container.clipRect.left) {
			dx += container.clipRect.left - left;
		} else if (right > container.clipRect.right) {
			dx += container.clipRect.right - right;
		}

		if (top < container.clipRect.top) {
			dy += container.clipRect.top - top;
		} else if (bottom > container.clipRect.bottom) {
			dy += container.clipRect.bottom - bottom;
		}
		// Every rectangle moves by the same amount, so the handles keep their place relative to
		// the bubble.
		bubbleRect.offset(dx, dy);
		borderRect.offset(dx, dy);
		cancelRect.offset(dx, dy);
		scaleRect.offset(dx, dy);
		fontRect.offset(dx, dy);
		bottomRightHandleRect.offset(dx, dy);
		topLeftHandleRect.offset(dx, dy);
		topRightHandleRect.offset(dx, dy);
		ViewHelper.setX(
				editText, bubbleRect.left + padding);
		ViewHelper.setY(
				editText, bubbleRect.top + padding);
	}

	/**
	 * Sizes the view to its measured text plus four paddings, and turns the view's own size
	 * changes back on after LineCountWatcher turned them off.
	 */
	public void updateLayoutSize() {
		editText.setIsAutoChangedSize(true);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.width = (int) editText.getActualWidth() + 4 * padding;
		layoutParams.height = (int) editText.getActualHeight() + 4 * padding;

		editText.requestLayout();
	}
	
	/**
	 * Keeps the bubble's top-left and gives it the passed width and height plus padding on each
	 * side; bounds 0,0,100,40 with padding 4 give 108 by 48. Handle squares keep their size and
	 * only move to the new corners.
	 */
	public void resizeTo(int left, int top, int right, int bottom) {
		final RectF src = new RectF(bubbleRect);
		final RectF dest = new RectF(src);
		dest.right = right - left + dest.left + 2 * padding;
		dest.bottom = dest.top + (bottom - top) + 2 * padding;
		bubbleRect.set(dest);
		borderRect.set(bubbleRect);
	 
		padBorder();

		scaleRect.offsetTo(borderRect.right - handleSize, borderRect.bottom
				- handleSize);
		cancelRect.offsetTo(borderRect.left - handleSize, borderRect.top
				- handleSize);
		fontRect.offsetTo(borderRect.right - handleSize, borderRect.top
				- handleSize);

		bottomRightHandleRect.offsetTo(borderRect.right - bigHandleSize,
				borderRect.bottom - bigHandleSize);
		topLeftHandleRect.offsetTo(borderRect.left - bigHandleSize,
				borderRect.top - bigHandleSize);
		topRightHandleRect.offsetTo(borderRect.right - bigHandleSize,
				borderRect.top - bigHandleSize);
		ViewHelper.setX(editText, bubbleRect.left + padding);
		ViewHelper.setY(editText, bubbleRect.top + padding);
	}

	/**
	 * Only the bottom-right corner moves, and it is clamped to clipRect. The minimum size is then
	 * applied to width and height independently.
	 */
	public void resizeBy(float sx, float sy, float dx, float dy) {

		float r = bubbleRect.right + dx;
		float b = bubbleRect.bottom + dy;

		// 右下角不超出容器裁剪范围
		if (r > container.clipRect.right) {
			dx += (container.clipRect.right - r);
		}

		if (b > container.clipRect.bottom) {
			dy += (container.clipRect.bottom - b);
		}

		// Example: with minWidthPx 56, a drag that leaves the width at 20 resets right to left +
		// 56.
		RectF dest = new RectF(bubbleRect);
		dest.right += dx;
		dest.bottom += dy;
		float currWidth = dest.width();
		float currHeight = dest.height();
		if (currWidth < minWidthPx) {
			dest.right = dest.left + minWidthPx;
		}
		if (currHeight < minHeightPx) {
			dest.bottom = dest.top + minHeightPx;
		}
		bubbleRect.set(dest);
		borderRect.set(bubbleRect);

		editText.setIsAutoChangedSize(true);
		// The view is the bubble minus padding on each side, but never more than the container
		// size less five paddings.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.width = (int) Math.min(bubbleRect.width() - 2 * padding,
				container.getWidth() - 5 * padding);
		layoutParams.height = (int) Math.min(bubbleRect.height() - 2 * padding,
				container.getHeight() - 5 * padding);

		editText.requestLayout();

		ViewHelper.setX(editText, bubbleRect.left + padding);
		ViewHelper.setY(editText, bubbleRect.top + padding);

		padBorder();
		scaleRect.offsetTo(borderRect.right - handleSize, borderRect.bottom
				- handleSize);
		cancelRect.offsetTo(borderRect.left - handleSize, borderRect.top
				- handleSize);
		fontRect.offsetTo(borderRect.right - handleSize, borderRect.top
				- handleSize);

		bottomRightHandleRect.offsetTo(borderRect.right - bigHandleSize,
				borderRect.bottom - bigHandleSize);
		topLeftHandleRect.offsetTo(borderRect.left - bigHandleSize,
				borderRect.top - bigHandleSize);
		topRightHandleRect.offsetTo(borderRect.right - bigHandleSize,
				borderRect.top - bigHandleSize);

	}

	/**
	 * Scale is the ratio of the distances from the bubble centre to the bottom-right handle centre
	 * after and before the drag; a handle 100 px away moved to 150 px gives 1.5.
	 */
	public void scaleBy(float sx, float sy, float dx, float dy) {
		float centerX = bubbleRect.centerX();
		float centerY = bubbleRect.centerY();
		float oldAX = bottomRightHandleRect.centerX();
		float oldAY = bottomRightHandleRect.centerY();
		float oldBX = oldAX - centerX;
		float oldBY = oldAY - centerY;
		float newBX = oldAX + dx - centerX;
		float newBY = oldAY + dy - centerY;
		float oldDistance = (float) Math.sqrt(oldBX * oldBX + oldBY * oldBY);
		float newDistance = (float) Math.sqrt(newBX * newBX + newBY * newBY);
		float scale = newDistance / oldDistance;
		// 缩放后的宽度不低于上次布局宽度的 MIN_SCALE 倍

		if (!((bubbleRect.width() * scale / lastWidth) < MIN_SCALE)) {

			// Example: lastWidth 200, current width 40 and scale 0.5 give 0.1, below MIN_SCALE, so
			// that drag would be ignored.
			scaleRect(bubbleRect, scale);
			borderRect.set(bubbleRect);

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText
					.getLayoutParams();
			// Here the view takes the full bubble size and sits at the bubble's corner with no
			// padding inset.
			layoutParams.width = (int) bubbleRect.width();
			layoutParams.height = (int) bubbleRect.height();
			editText.requestLayout();

			ViewHelper.setX(editText, bubbleRect.left);
			ViewHelper.setY(editText, bubbleRect.top);

			padBorder();
			// Reposition handles
			scaleRect.offsetTo(borderRect.right - handleSize, borderRect.bottom
					- handleSize);
			cancelRect.offsetTo(borderRect.left - bigHandleSize, borderRect.top
					- handleSize);
			bottomRightHandleRect.offsetTo(borderRect.right - bigHandleSize,
					borderRect.bottom - bigHandleSize);
			topLeftHandleRect.offsetTo(borderRect.left - bigHandleSize,
					borderRect.top - bigHandleSize);
		}
	}

	/**
	 * Pads the border area around the bubble; the padding is currently zero.
	 */
	private void padBorder() {
		borderRect.left -= 0;
		borderRect.right += 0;
		borderRect.top -= 0;
		borderRect.bottom += 0;
	}

	/**
	 * Grows or shrinks rect about its centre; width 100 at scale 1.2 moves each side out by 10.
	 */
	private static void scaleRect(RectF rect, float scale) {

		float w = rect.width();
		float h = rect.height();

		final float newW = w * scale;
		final float newH = h * scale;

		final float dw = (newW - w) / 2;
		final float dh = (newH - h) / 2;

		rect.left -= dw;
		rect.top -= dh;

		rect.right += dw;
		rect.bottom += dh;
	}

	/**
	 * Draws nothing while the view is detached. The background follows the view's measured size
	 * and position rather than bubbleRect. opTimistic adds the border and, when showIcons is set,
	 * the cancel and scale icons.
	 */
	public void draw(Canvas canvas, boolean opTimistic) {

		if (editText == null || editText.getParent() == null) {
			return;
		}

		if (showBackground) {
			int width = editText.getMeasuredWidth();
			int height = editText.getMeasuredHeight();
			float x = ViewHelper
					.getX(editText);
			float y = ViewHelper
					.getY(editText);
			RectF bound = new RectF(x, y, width + x, height + y);
			canvas.drawRoundRect(bound, 10, 10, backgroundPaint);
		}

		if (opTimistic) {
			canvas.drawRoundRect(borderRect, 10, 10, borderPaint);
			if (showIcons) {
				// Draw delete icon on handle.
				canvas.drawBitmap(cancelIcon, iconSrcRect, cancelRect, null);
				// bottomRight resize handle
				canvas.drawBitmap(scaleIcon, iconSrcRect, scaleRect, null);

			}
		}

	}
}
