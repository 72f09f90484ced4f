/*
 * Click handler that only dismisses its popup; TucaoSharePopup binds it to the crop layout's
 * cancel text.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
	final TucaoSharePopup popup;

	PopupCancelListener(TucaoSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
