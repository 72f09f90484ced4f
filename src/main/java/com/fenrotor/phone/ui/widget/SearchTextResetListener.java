/*
 * Clear callback for a SearchEditText that sets its consumeTouch flag back to false when onClear
 * fires.
 */
package com.fenrotor.phone.ui.widget;

/**
 * 文本框重置监听
 */
class SearchTextResetListener implements SearchEditText.ClearListener{
	final SearchEditText editText;

	SearchTextResetListener(SearchEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClear() {
		editText.consumeTouch = false;
	}
}
