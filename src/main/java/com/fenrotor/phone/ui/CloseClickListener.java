/*
 * Closes the login screen by finishing its activity when the view is clicked.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final LoginActivity activity;

	CloseClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
