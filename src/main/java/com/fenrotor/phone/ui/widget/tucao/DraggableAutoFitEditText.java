/*
 * An AutoFitEditText that hands its focus changes to an EditFocusListener and reports its laid-out
 * bounds to a TextBubbleEditor. Once setHelper has been called and helperEnabled is set, each
 * layout pass that changes the bounds turns on the helper's background, resizes it to those bounds
 * and invalidates its container. It also shows and hides the soft keyboard and exposes its text as
 * a non-null string.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class DraggableAutoFitEditText extends AutoFitEditText implements
		HelperAware {
	private static final String TAG2 = DraggableAutoFitEditText.class
			.getSimpleName();
	String savedText;
	public TextBubbleEditor helper;

	public boolean helperEnabled = false;
	String savedContent;

	public DraggableAutoFitEditText(Context context) {
		super(context);
		init();
	}

	public DraggableAutoFitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DraggableAutoFitEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	/**
	 * Private, so it does not override the superclass's private init; that one runs first, inside
	 * the super constructor call.
	 */
	private void init() {

		setOnFocusChangeListener(new EditFocusListener(this));
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);

	}

	final String getCurrentContent() {
		Editable editable = this.getText();

		// Returns "" for both empty and null text.
		return TextUtils.isEmpty(editable) ? "" : editable.toString();
	}

	@Override
	public void setHelper(TextBubbleEditor helper) {
		this.helper = helper;

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (helper != null && changed && helperEnabled) {
			helper.showBackground = true;
			helper.resizeTo(left, top, right, bottom);
			helper.container.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

}
