/*
 * Shows a crop rectangle over the view's content, shading everything outside it and drawing a
 * handle bitmap at each corner. Callers set the bounds through setCropRect or
 * setCropRectWithRatio, which place a centered crop; touches then either drag a corner (numbered 1
 * top-left, 2 top-right, 3 bottom-left, 4 bottom-right, shared by hitTestHandle and
 * resizeCropRect) or move the whole rectangle, held inside the bounds by moveCropRect and the
 * resize rules. A non-negative aspectRatio ties the height to the width while resizing.
 * getCropRect hands out a copy of the result.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrotor.core.util.ContextUtil;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

public class CropImageView extends View {

	/**
	 * Negative means free resizing; any other value is the width-to-height ratio enforced while
	 * resizing.
	 */
	private float aspectRatio = -1.0f;
	private static final String SHADOW_COLOR = "#40000000";

	private static int STATE_NONE = 1;
	private static int STATE_MOVE = 2;
	private static int STATE_DRAG_HANDLE = 3;

	private float lastTouchX, lastTouchY;

	private Bitmap topLeftHandle;
	private Bitmap topRightHandle;
	private Bitmap bottomLeftHandle;
	private Bitmap bottomRightHandle;
	private int handleSizeDp = 16;
	private int dragState = STATE_NONE;
	private Paint shadowPaint;
	private RectF topShade = new RectF();
	private RectF leftShade = new RectF();
	private RectF rightShade = new RectF();
	private RectF bottomShade = new RectF();
	// dimensions of the cropping rect in pixels
	private RectF cropRect = new RectF();
	private Rect handleBounds = new Rect();
	private int handleSize = 0;
	private RectF boundsRect = new RectF();
	/**
	 * Snapshot taken before each move or resize, used to undo a change that breaks the size or
	 * bounds rules.
	 */
	private RectF previousCropRect = new RectF();
	private RectF topLeftHandleRect;
	private RectF topRightHandleRect;
	private RectF bottomLeftHandleRect;
	private RectF bottomRightHandleRect;
	private int activeHandle;
	/**
	 * Touch areas around each corner, rebuilt on every ACTION_DOWN and twice the width of the
	 * drawn handles.
	 */
	private RectF topLeftHitRect;
	private RectF topRightHitRect;
	private RectF bottomLeftHitRect;
	private RectF bottomRightHitRect;

	private Context context;
	public CropImageView(final Context context) {
		super(context);

		init(context);
	}

	public CropImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public CropImageView(final Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		this.context = context;

		shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor(SHADOW_COLOR));

		// simple drag handle
		bottomLeftHandle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_drag_leftbottom);
		topLeftHandle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_drag_lefttop);
		bottomRightHandle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_drag_rightbottom);
		topRightHandle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_drag_righttop);

		handleBounds.set(0, 0, topLeftHandle.getWidth(),
				topLeftHandle.getHeight());
		// Drawn handle edge, and also the smallest width and height the crop may reach.
		handleSize = ContextUtil.dip2px(context, handleSizeDp);
		topLeftHandleRect = new RectF(0, 0, handleSize, handleSize);
		topRightHandleRect = new RectF(topLeftHandleRect);
		bottomLeftHandleRect = new RectF(topLeftHandleRect);
		bottomRightHandleRect = new RectF(topLeftHandleRect);
		topLeftHitRect = new RectF(0, 0, handleSize, handleSize);
		topRightHitRect = new RectF(topLeftHandleRect);
		bottomLeftHitRect = new RectF(topLeftHandleRect);
		bottomRightHitRect = new RectF(topLeftHandleRect);
	}

	public void setCropRect(RectF rect) {
		boundsRect.set(rect);
		cropRect.set(rect);
		// Example: bounds 1000 by 500 start as a centered 600 by 300 crop.
		scaleRectUniform(cropRect, 0.6f);
		invalidate();
	}

	public void setCropRectWithRatio(RectF rect, float ratio) {
		aspectRatio = ratio;
		if (ratio < 0) {
			setCropRect(rect);
		} else {
			boundsRect.set(rect);
			cropRect.set(rect);
			float targetWidth;
			float targetHeight;
			// Example: bounds 800 by 600 at ratio 1.5 are landscape, so height becomes 300 and
			// width 450, and scaleRect shrinks the crop to that size around the same center.
			// Portrait bounds take half the width and derive the height from it.
			if (cropRect.width() >= cropRect.height()) {
				targetHeight = cropRect.height() / 2;
				targetWidth = targetHeight * aspectRatio;
			} else {
				targetWidth = rect.width() / 2;
				targetHeight = targetWidth / aspectRatio;
			}
			float scaleX = targetWidth / cropRect.width();
			float scaleY = targetHeight / cropRect.height();
			scaleRect(cropRect, scaleX, scaleY);
			invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Shades are drawn after super.draw so they cover the content rather than sit behind it.
		super.draw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		topShade.set(0, 0, w, cropRect.top);
		// Top and bottom shades span the full width; left and right cover only the crop's rows, so
		// no area is shaded twice.
		leftShade.set(0, cropRect.top, cropRect.left, cropRect.bottom);
		rightShade.set(cropRect.right, cropRect.top, w, cropRect.bottom);
		bottomShade.set(0, cropRect.bottom, w, h);
		canvas.drawRect(topShade, shadowPaint);
		canvas.drawRect(leftShade, shadowPaint);
		canvas.drawRect(rightShade, shadowPaint);
		canvas.drawRect(bottomShade, shadowPaint);

		// Half the handle size, so each handle bitmap is centered on its corner.
		int offset = handleSize >> 1;

		topLeftHandleRect.set(cropRect.left - offset, cropRect.top - offset,
				cropRect.left + offset, cropRect.top + offset);
		topRightHandleRect.set(cropRect.right - offset,
				cropRect.top - offset, cropRect.right + offset, cropRect.top
						+ offset);
		bottomLeftHandleRect.set(cropRect.left - offset, cropRect.bottom
				- offset, cropRect.left + offset, cropRect.bottom + offset);
		bottomRightHandleRect.set(cropRect.right - offset, cropRect.bottom
				- offset, cropRect.right + offset, cropRect.bottom + offset);

		canvas.drawBitmap(topLeftHandle, handleBounds, topLeftHandleRect, null);
		canvas.drawBitmap(topRightHandle, handleBounds, topRightHandleRect,
				null);
		canvas.drawBitmap(bottomLeftHandle, handleBounds, bottomLeftHandleRect,
				null);
		canvas.drawBitmap(bottomRightHandle, handleBounds,
				bottomRightHandleRect, null);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean superReturn = super.onTouchEvent(event);

		boolean retValue = superReturn;
		int actionCode = event.getAction();
		float curTouchX = event.getX();
		float curTouchY = event.getY();

		switch (actionCode & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Handles are tested first, so a touch near a corner resizes even when it also lies
			// inside the crop.
			int handle = hitTestHandle(curTouchX, curTouchY);
			if (handle > 0) {
				activeHandle = handle;
				dragState = STATE_DRAG_HANDLE;
				retValue = true;
			} else if (cropRect.contains(curTouchX, curTouchY)) {
				dragState = STATE_MOVE;
				retValue = true;
			} else {
				retValue = superReturn;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragState = STATE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragState == STATE_DRAG_HANDLE) {
				resizeCropRect(curTouchX, curTouchY);
			} else if (dragState == STATE_MOVE) {
				float changeX = curTouchX - lastTouchX;
				float changeY = curTouchY - lastTouchY;
				moveCropRect(changeX, changeY);
				// Reports an analytics event on every move event of a whole-rectangle drag.
				MobclickAgent.onEvent(context, "u17_screenshotpage_drag");
			}

			break;
		}
		// Stored on every event so the next ACTION_MOVE uses the delta since the previous event,
		// not since the touch began.
		lastTouchX = curTouchX;
		lastTouchY = curTouchY;

		// Only ACTION_DOWN on a handle or inside the crop forces true; otherwise the superclass
		// result is returned.
		return retValue;
	}

	/**
	 * Translates the crop, then pushes it back inside the bounds without changing its size.
	 * Example: bounds starting at x 0 and a crop moved to left -5 give diff 5, so the crop shifts
	 * 5 to the right.
	 */
	private void moveCropRect(float changeX, float changeY) {
		previousCropRect.set(cropRect);
		offsetRect(cropRect, changeX, changeY);
		// Keep the crop rect within the image bounds.
		float diff;
		diff = boundsRect.left - cropRect.left;
		if (diff > 0) {
			offsetRect(cropRect, diff, 0);
		}

		diff = boundsRect.right - cropRect.right;
		if (diff < 0) {
			offsetRect(cropRect, diff, 0);
		}

		diff = boundsRect.top - cropRect.top;
		if (diff > 0) {
			offsetRect(cropRect, 0, diff);
		}

		diff = boundsRect.bottom - cropRect.bottom;
		if (diff < 0) {
			offsetRect(cropRect, 0, diff);
		}
		invalidate();
	}

	private static final void offsetRect(RectF r, float dx, float dy) {
		r.left += dx;
		r.right += dx;
		r.top += dy;
		r.bottom += dy;
	}

	/**
	 * Resize the crop rect by moving one of its handles.
	 */
	private void resizeCropRect(float curTouchX, float curTouchY) {
		// The touched corner first follows the finger directly; the size and bounds rules are
		// applied to the result afterwards.
		previousCropRect.set(cropRect);
		switch (activeHandle) {
		case 1:
			cropRect.left = curTouchX;
			cropRect.top = curTouchY;
			break;

		case 2:
			cropRect.right = curTouchX;
			cropRect.top = curTouchY;
			break;

		case 3:
			cropRect.left = curTouchX;
			cropRect.bottom = curTouchY;
			break;

		case 4:
			cropRect.right = curTouchX;
			cropRect.bottom = curTouchY;
			break;
		}
		// In free mode each axis is corrected separately; with a ratio the whole change is
		// rejected if it breaks any rule, leaving the previous rectangle.
		if (aspectRatio < 0) {
			clampCropRect();
			invalidate();

		} else {
			switch (activeHandle) {
			case 3:
			// Bottom handles keep top fixed and move bottom; top handles keep bottom fixed and
			// move top. Example: width 200 at ratio 2 makes height 100.
			case 4:
				cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left)
						/ aspectRatio;
				break;
			case 1:
			case 2:
				// Top handles derive the top from the width, e.g. bottom 400 and width 300 at
				// ratio 1.5 give top 200.
				cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left)
						/ aspectRatio;
			}
			// 不能超出bounds，且宽高不能小于handleSize

			if (cropRect.left < boundsRect.left
					|| cropRect.right > boundsRect.right
					|| cropRect.top < boundsRect.top
					|| cropRect.bottom > boundsRect.bottom
					|| cropRect.width() < handleSize
					|| cropRect.height() < handleSize) {
				cropRect.set(previousCropRect);
			}
			invalidate();
		}
	}

	/**
	 * Keep the crop rect coordinates within the image bounds and big enough to
	 * be seen and dragged
	 */
	private void clampCropRect() {
		// Don't let the cropRect get too small.
		if (cropRect.width() < handleSize) {
			// Both horizontal edges come back from the snapshot, not just the moved one, so the
			// width returns to its last allowed value.
			cropRect.left = previousCropRect.left;
			cropRect.right = previousCropRect.right;
		}

		if (cropRect.height() < handleSize) {
			cropRect.top = previousCropRect.top;
			cropRect.bottom = previousCropRect.bottom;
		}

		// Don't let the cropRect go outside the bounds.
		if (cropRect.left < boundsRect.left) {
			cropRect.left = boundsRect.left;
		}

		if (cropRect.right > boundsRect.right) {
			cropRect.right = boundsRect.right;
		}

		if (cropRect.top < boundsRect.top) {
			cropRect.top = boundsRect.top;
		}

		if (cropRect.bottom > boundsRect.bottom) {
			cropRect.bottom = boundsRect.bottom;
		}
	}

	private int hitTestHandle(float x, float y) {

		// Hit areas reach a full handleSize from each corner, twice the half-size offset used for
		// drawing, making corners easier to grab.
		int offset = handleSize;

		topLeftHitRect.set(cropRect.left - offset, cropRect.top - offset,
				cropRect.left + offset, cropRect.top + offset);
		topRightHitRect.set(cropRect.right - offset,
				cropRect.top - offset, cropRect.right + offset, cropRect.top
						+ offset);
		bottomLeftHitRect.set(cropRect.left - offset, cropRect.bottom
				- offset, cropRect.left + offset, cropRect.bottom + offset);
		bottomRightHitRect.set(cropRect.right - offset, cropRect.bottom
				- offset, cropRect.right + offset, cropRect.bottom + offset);

		// Checked in a fixed order, so when areas overlap on a small crop the earlier corner wins;
		// -1 below means no handle.
		if (topLeftHitRect.contains(x, y)) {
			return 1;
		}

		if (topRightHitRect.contains(x, y)) {
			return 2;
		}

		if (bottomLeftHitRect.contains(x, y)) {
			return 3;
		}

		if (bottomRightHitRect.contains(x, y)) {
			return 4;
		}

		return -1;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public RectF getCropRect() {
		// A copy, so callers cannot change the crop without going through the view.
		return new RectF(cropRect);
	}

	/**
	 * Scale a {@link RectF} by x and y amounts with its center point constant.
	 * 
	 * @param r
	 *            the {@link RectF} to scale
	 * @param dx
	 *            the horizontal scale factor
	 * @param dy
	 *            the vertical scale factor
	 */
	private static void scaleRect(RectF r, float dx, float dy) {

		float w = r.width();
		float h = r.height();
		// Example: width 100 with dx 0.6 gives deltaW -20, so left moves right by 20 and right
		// moves left by 20, leaving width 60 around the same center.
		float deltaW = (dx * w - w) / 2;
		float deltaH = (dy * h - h) / 2;

		r.left -= deltaW;
		r.top -= deltaH;
		r.right += deltaW;
		r.bottom += deltaH;

	}

	private static void scaleRectUniform(RectF r, float scale) {
		scaleRect(r, scale, scale);
	}

	public float getRatio() {
		return aspectRatio;
	}

	/**
	 * Only stores the ratio; the current crop is neither reshaped nor redrawn until the next
	 * resize.
	 */
	public void setRatio(final float ratio) {
		aspectRatio = ratio;
	}
}
