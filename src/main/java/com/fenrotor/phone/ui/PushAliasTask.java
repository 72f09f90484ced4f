/*
 * Sets the logged-in user's id as the push alias through the push manager, and does nothing when
 * there is no current user or the user has no id.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.push.PushManager;

class PushAliasTask implements Runnable {
	final PushRegisterCallback callback;

	PushAliasTask(PushRegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		if(U17Comic.getCurrentUser() != null && U17Comic.getCurrentUser().getUserId() != null) {
			PushManager pushMgr = PushManager.getInstance(callback.activity);
			String pushAlias = String.valueOf(U17Comic.getCurrentUser().getUserId());
			pushMgr.addAliasSimple(pushAlias);

		}
	}
}
