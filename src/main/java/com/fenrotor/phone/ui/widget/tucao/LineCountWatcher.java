/*
 * Grows or shrinks the owner's edit text by one text-size step when an edit changes its line
 * count, comparing the count saved in beforeTextChanged with the count afterwards.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.FrameLayout;

class LineCountWatcher implements TextWatcher {

	final TextBubbleEditor owner;

	LineCountWatcher(TextBubbleEditor textBubbleEditor) {
		this.owner = textBubbleEditor;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// 行数变化时按一行文字高度增减编辑框高度
		if (owner.lineCount != owner.editText.getLineCount()) {
			owner.editText.setIsAutoChangedSize(false);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.editText
					.getLayoutParams();
			// Example: text size 40 and measured height 120 give 160 after a line is gained, or 80
			// after one is lost. The step is one text size however many lines changed.
			layoutParams.height = (owner.editText.getLineCount() > owner.lineCount ? (int) owner.editText
					.getTextSize() : -(int) owner.editText.getTextSize())
					+ owner.editText.getMeasuredHeight();

			owner.editText.requestLayout();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		owner.lineCount = owner.editText.getLineCount();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
