/*
 * A TextView subclass whose three constructors each call setupFont after the superclass
 * constructor, so the same font setup runs however the view is created.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HiraginoTextView extends TextView {

	public HiraginoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFont(context);
	}

	public HiraginoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFont(context);
	}

	public HiraginoTextView(Context context) {
		super(context);
		setupFont(context);
	}

	private void setupFont(Context context) {
	}
}
