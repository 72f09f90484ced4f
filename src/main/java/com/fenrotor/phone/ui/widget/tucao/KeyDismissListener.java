/*
 * Dismisses the brush popup on Back; returning false leaves the key unconsumed, so other handlers
 * still get it.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {

	final BrushPopupWindow popup;

	KeyDismissListener(BrushPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popup.dismiss();
		}
		return false;
	}

}
