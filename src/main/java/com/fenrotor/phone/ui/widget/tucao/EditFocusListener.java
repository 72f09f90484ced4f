/*
 * Saves the editor's content on focus changes, refits its text and reports savedText and
 * savedContent to the helper. On focus gain it saves savedText; on loss it saves savedContent,
 * clears isDirty and hides navigation.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {
	final DraggableAutoFitEditText editText;

	EditFocusListener(DraggableAutoFitEditText argEditText) {
		editText = argEditText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Does nothing until the view has a helper and is attached to a parent.
		if (editText.helper != null && editText.getParent() != null) {
			if (hasFocus) {
				editText.savedText = editText.getCurrentContent();
				editText.fitText();
			} else {
				// 重新调整文本
				editText.savedContent = editText.getCurrentContent();
				editText.helper.isDirty = false;
				editText.refitText();
				editText.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			editText.helper.notifyEdit(editText.savedText,
					editText.savedContent);
			editText.postInvalidate();
		}
	}
}
