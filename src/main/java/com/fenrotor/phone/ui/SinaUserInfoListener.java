/*
 * Receives the Sina user info, and when the status is 200 and the map is present, starts the app
 * login with its uid and access token; otherwise it clears the clicked flag.
 */
package com.fenrotor.phone.ui;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class SinaUserInfoListener implements SocializeListeners.UMDataListener {
	final LoginActivity activity;

	SinaUserInfoListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		activity.dismissProgressDialog();
		if(status == 200 && info != null){
			// String.valueOf turns a missing entry into the text "null" instead of throwing.
			activity.startLogin(String.valueOf(info.get("uid")), String.valueOf(info.get("access_token")), "sina");
		} else {
			activity.clicked = false;
		}
	}
}
