/*
 * Handles the Sina authorization step of login. A result bundle with a non-empty uid moves on to
 * fetchSinaUserInfo and leaves the progress dialog showing. A missing uid, an error or a cancel
 * dismisses the progress dialog and clears the clicked flag. Failure and error also show a toast.
 */
package com.fenrotor.phone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements SocializeListeners.UMAuthListener {
	final LoginActivity activity;

	ShareAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		activity.dismissProgressDialog();
		activity.clicked = false;
		Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		if(value != null && !TextUtils.isEmpty(value.getString("uid")))
		{
			activity.fetchSinaUserInfo();
		}
		else
		{
			activity.dismissProgressDialog();
			activity.clicked = false;
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Nothing is done when authorization starts.
	 */
	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		activity.dismissProgressDialog();
		activity.clicked = false;
	}
}
