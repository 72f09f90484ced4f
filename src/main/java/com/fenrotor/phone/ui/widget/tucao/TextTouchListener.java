/*
 * Removes line breaks from the editor's text when its size has dropped below the set minimum; the
 * touch is never consumed.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.view.MotionEvent;
import android.view.View;

final class TextTouchListener implements View.OnTouchListener {
	final AutoFitEditText editText;

	TextTouchListener(AutoFitEditText argEditText) {
		editText = argEditText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A null minimum means no limit, so nothing is changed.
		if (editText.get_minTextSize() == null
				|| editText.getTextSize() >= editText.get_minTextSize())
			return false;
		else {
			editText.setText(editText.getText().toString().replace("\n", ""));
			return false;
		}
	}
}
