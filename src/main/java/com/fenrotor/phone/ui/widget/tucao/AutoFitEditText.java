/*
 * Shrinks the edit text's font so its content fits the view's inner area, searching pixel sizes
 * between a 12sp minimum and the configured text size. fitText measures the space left after
 * compound padding, findBestSize looks up or computes a size, and binarySearchSize asks the
 * SizeMeasurer built in init how each candidate compares; the winner is applied through the
 * superclass in pixels. Setters for text size, line limits, minimum size and caching clear the
 * cache and refit, while a view resize refits only when auto sizing is on. KeyboardHelper
 * separately walks a view tree to attach touch listeners and hides the soft keyboard.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fenrotor.core.util.ContextUtil;

public class AutoFitEditText extends AppCompatEditText {

	// 自动调整的最小值
	private Float minTextSize;
	// 实际显示的大小
	private int fittedSize;
	// 可用宽度
	int availableWidth;
	TextPaint textPaint;
	// 设置的TextSize
	private float textSize;

	// padding，单位dp
	public static final int PADDING_DP = 4;
	// 最大行数限制
	private int maxLines;

	private SizeMeasurer sizeMeasurer;

	private static final int UNLIMITED_LINES = -1;

	private static final String TAG = AutoFitEditText.class.getSimpleName();
	private final RectF availableRect = new RectF();
	private final SparseIntArray sizeCache = new SparseIntArray();

	float lineSpacingMultiplier = 1.0f;
	float lineSpacingExtra = 0.0f;

	private boolean cacheEnabled = true;

	/**
	 * Stays false while the superclass constructor runs, so overridden setters reached from there
	 * skip fitting until init has set up the fields.
	 */
	private boolean initialized = false;

	final RectF actualRect = new RectF();

	/**
	 * 是否自动调整字体大小； true自动调整
	 */
	private boolean autoSizeEnabled = true;

	public AutoFitEditText(final Context context) {
		super(context);
		init();
	}

	public AutoFitEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoFitEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setIsAutoChangedSize(boolean b) {
		autoSizeEnabled = b;
	}

	private void init() {
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());

		int padding = ContextUtil.dip2px(getContext(), PADDING_DP);
		setPadding(padding, padding, padding, padding);
		setInputType(131072);
		textSize = (float) getTextSize();

		// maxLines has no field initializer, so a value set during the superclass constructor
		// survives; only an unset 0 becomes unlimited.
		if (maxLines == 0) {
			maxLines = UNLIMITED_LINES;
		}
		sizeMeasurer = new AutoFitTextSizer(this);
		initialized = true;
	}

	@Override
	public void setTypeface(final Typeface tf) {
		// Created lazily because the superclass constructor may call setTypeface before this
		// class's fields exist.
		if (textPaint == null)
			textPaint = new TextPaint(getPaint());
		textPaint.setTypeface(tf);
		super.setTypeface(tf);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {

		sizeCache.clear();
		super.onSizeChanged(w, h, oldw, oldh);
		if ((w != oldw || h != oldh) && autoSizeEnabled)
			refitText();
	}

	@Override
	public void setTextSize(float size) {
		// Stored as given and used directly as the pixel upper bound; no unit conversion happens
		// here.
		this.textSize = size;
		sizeCache.clear();
		fitText();
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setMaxLines(final int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		refitText();
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		maxLines = 1;
		refitText();
	}

	@Override
	public void setSingleLine(final boolean singleLine) {
		super.setSingleLine(singleLine);
		if (singleLine) {
			maxLines = 1;
		} else {
			maxLines = UNLIMITED_LINES;
		}
		refitText();
	}

	@Override
	public void setLines(final int lines) {
		super.setLines(lines);
		maxLines = lines;
		refitText();
	}

	@Override
	public void setTextSize(final int unit, final float size) {
		final Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		sizeCache.clear();
		fitText();
	}

	@Override
	public void setLineSpacing(final float add, final float mult) {
		super.setLineSpacing(add, mult);
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	public void setMinTextSize(final Float minTextSize) {
		this.minTextSize = minTextSize;
		refitText();
	}

	public Float get_minTextSize() {
		return minTextSize;
	}

	void refitText() {
		// The cache comes from a field initializer, which runs only after the superclass
		// constructor, so it is touched only once init has finished.
		if (initialized)
			sizeCache.clear();
		fitText();
	}

	/**
	 * @return true if the size of the text is at its minimum allowed size.
	 */
	public boolean isAtMinSize() {
		return fittedSize == Math.round(minTextSize);
	}

	/**
	 * @return true if the displayed size equals the configured text size
	 */

	public boolean isAtDefaultSize() {
		return fittedSize == (int) textSize;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	public float getActualWidth() {
		return actualRect.width();
	}

	public float getActualHeight() {
		return actualRect.height();
	}

	public void setEnableSizeCache(final boolean enable) {
		cacheEnabled = enable;
		sizeCache.clear();
		fitText();
	}

	/**
	 * Does nothing before the first measure, since the inner width is then not positive. Example:
	 * measured width 400 with 12px compound padding on each side gives availableWidth 376, and the
	 * search rectangle spans (0,0) to (376, inner height). autoSizeEnabled is not checked here.
	 */
	void fitText() {
		if (initialized) {
			final int minTextSizeScaled = Math.round(minTextSize);
			final int height = getMeasuredHeight() - getCompoundPaddingBottom()
					- getCompoundPaddingTop();
			availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
					- getCompoundPaddingRight();

			if (availableWidth > 0) {
				availableRect.right = availableWidth;
				availableRect.bottom = height;
				// 根据可用宽度，自动调整字体大小
				fittedSize = findBestSize(minTextSizeScaled, (int) textSize,
						sizeMeasurer, availableRect);
				// Goes through super so textSize keeps the configured upper bound instead of the
				// fitted value.
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);
			}
		}
	}

	private int findBestSize(final int min, final int max,
			final SizeMeasurer sizeTester, final RectF availableRect) {
		final int result;

		if (!cacheEnabled) {
			result = binarySearchSize(min, max, sizeTester, availableRect);
		} else {
			// The key is only the text length, so different texts of equal length reuse one cached
			// size until something clears the cache.
			final String text = getText().toString();
			final int textLen = text == null ? 0 : text.length();
			final int key = textLen;
			result = sizeCache.get(key);
			// SparseIntArray returns 0 for a missing key, so 0 counts as a miss and starts a fresh
			// search.
			if (result == 0) {
				final int size = binarySearchSize(min, max, sizeTester,
						availableRect);
				sizeCache.put(key, size);
				return size;
			}
		}

		return result;
	}

	private int binarySearchSize(int low, int high,
			final SizeMeasurer sizeTester, final RectF availableRect) {
		int best = low;
		// The configured size itself is excluded; the search covers low up to high minus one.
		high--;
		int mid = 0;
		while (low <= high) {
			// Parsed as (high + low) >>> 1. Example: low 36 and high 48 become high 47, so the
			// first probe is 41; a negative result moves low to 42, a positive one moves high to
			// 40.
			mid = high + low >>> 1;
			final int midValCmp = sizeTester.measure(mid, availableRect);
			if (midValCmp < 0) {
				best = low;
				low = mid + 1;
			} else if (midValCmp > 0) {
				high = mid - 1;
				best = high;
			} else {
				return mid;
			}
		}
		return best;
	}

	/**
	 * Rates a candidate pixel size against the available rectangle: negative searches larger
	 * sizes, positive smaller, zero accepts at once.
	 */
	interface SizeMeasurer {
		int measure(int size, RectF availableRect);
	}

	public static class KeyboardHelper {
		/**
		 * Recursively gives every view in the tree except AutoFitEditText instances a
		 * TextTouchListener bound to focusView; a ViewGroup gets one too before its children are
		 * visited.
		 */
		public static void attachTouchListener(final Activity activity,
				final View view, final AutoFitEditText focusView) {
			if (!(view instanceof AutoFitEditText)) {
				view.setOnTouchListener(new TextTouchListener(focusView));
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View innerView = ((ViewGroup) view).getChildAt(i);
					attachTouchListener(activity, innerView, focusView);
				}
			}
		}

		public static void hideKeyboard(final Activity activity) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null
					&& activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
			}
		}

	}
}
