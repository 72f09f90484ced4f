/*
 * When push registration succeeds, posts a PushAliasTask to the main activity's handler, so the
 * alias is set on that handler's thread.
 */
package com.fenrotor.phone.ui;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
	final TabMainActivity activity;

	PushRegisterCallback(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegistered(String registrationId) {
		activity.handler.post(new PushAliasTask(this));
	}
}
