/*
 * Touch listener that reports every touch as handled, so touches on the view it is set on go no
 * further.
 */
package com.fenrotor.phone.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchBlocker implements View.OnTouchListener {
	final TucaoSharePopup popup;

	PopupTouchBlocker(TucaoSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
