/*
 * Handles the result of the QQ login screen. A full response stores the token and open id on the
 * activity's Tencent client and starts the app login with them. Every outcome dismisses the
 * progress dialog. Every outcome except starting the login clears the activity's clicked flag.
 */
package com.fenrotor.phone.ui;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqAuthListener implements IUiListener {
	final LoginActivity activity;

	QqAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		activity.dismissProgressDialog();

		if(response == null)
		{
			activity.clicked = false;
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		// An empty JSON object is treated the same as no response.
		if(jsonResponse != null && jsonResponse.length() == 0){
			activity.clicked = false;
			return;
		}
		try {
			// getString throws JSONException when a key is missing, which leads to the catch
			// below.
			String accessToken = jsonResponse.getString("access_token");
			String expires = jsonResponse.getString("expires_in");
			String openId = jsonResponse.getString("openid");
			// All three values must be non-empty before the login is started.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				activity.tencent.setAccessToken(accessToken, expires);
				activity.tencent.setOpenId(openId);
				activity.startLogin(openId, accessToken, "qq");
			} else {
				activity.clicked = false;
			}
		} catch(JSONException e) {
			activity.clicked = false;
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {
		activity.dismissProgressDialog();
		activity.showToast("QQ登录失败");
		activity.clicked = false;
	}

	@Override
	public void onCancel() {
		activity.dismissProgressDialog();
		activity.showToast("QQ登录取消");
		activity.clicked = false;
	}
}
