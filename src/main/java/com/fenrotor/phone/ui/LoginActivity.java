/*
 * Runs third-party sign-in. A tap picks QQ, Sina or WeiXin and starts that platform's
 * authorization, recording the platform in loginType. Sina and WeiXin go through the UMeng social
 * service, which needs onActivityResult to forward SSO results. WeiXin reports its outcome as a
 * local broadcast to a receiver that is registered in initData and removed in onDestroy. The
 * platform's openid and token go to startLogin, which calls the open-login API. The user returned
 * from that call is persisted by saveUserSession, and reportLoginEvent records which platform was
 * used.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.ClickEventNames;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.manager.WeiXinLoginJsonVisitor;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.model.WeiXinLoginInfo;
import com.fenrotor.phone.push.PushManager;
import com.tencent.tauth.Tencent;
import com.u17.dailycomic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * Sign-in with QQ, Sina or WeiXin; each ends in member/openlogin. Result 3001 on success, 3002 on
 * failure.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String QQ_APPID = "YOUR_QQ_APPID";
	/**
	 * Guard against starting a second authorization while one is in progress; set on the first
	 * tap.
	 */
	boolean clicked = false;
	/**
	 * 1 for QQ, 2 for Sina, 3 for WeiXin, matching the mapping in reportLoginEvent.
	 */
	int loginType;
	Tencent tencent;
	private UMSocialService socialService;
	private final WeiXinLoginReceiver weiXinReceiver = new WeiXinLoginReceiver(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		findViewById(R.id.login_close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tencent = Tencent.createInstance(QQ_APPID, getApplicationContext());
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		// Registered here and unregistered in onDestroy, so WeiXin results are received only while
		// this activity exists.
		localBroadcastManager.registerReceiver(weiXinReceiver, new IntentFilter("weixin_login_over"));
	}

	@Override
	protected void onDestroy() {
		localBroadcastManager.unregisterReceiver(weiXinReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Ignores every tap after the first until something clears the flag, so rapid taps cannot
		// start two platform logins.
		if (clicked) {
			return;
		}
		clicked = true;
		switch (v.getId()) {
			case R.id.login_qq:
				loginType = 1;
				showProgressDialog("QQ登录", "正在授权");
				tencent.login(this, "all", new QqAuthListener(this));
				break;
			case R.id.login_sina:
				loginType = 2;
				showProgressDialog("微博登录", "正在授权");
				socialService.doOauthVerify(this, SHARE_MEDIA.SINA, new ShareAuthListener(this));
				break;
			case R.id.login_weixin:
				loginType = 3;
				// WeiXin shows no progress dialog here; its progress and result come back through
				// the broadcast codes sent by WeiXinAuthListener.
				socialService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new WeiXinAuthListener());
				break;
		}
	}

	void fetchSinaUserInfo() {
		// Sina authorization alone does not give the user details needed here, so this second call
		// asks the platform for them.
		socialService.getPlatformInfo(this, SHARE_MEDIA.SINA, new SinaUserInfoListener(this));
	}

	void startLogin(String openId, String accessToken, String platform) {
		showProgressDialog("登录", "正在登录");
		// One entry point for all three platforms: the openid, token and platform name go to the
		// server, and the outcome arrives in LoginResultListener.
		ApiRequests.requestOpenLogin(new LoginResultListener(this), this, false, openId, accessToken, platform);
	}

	/**
	 * Persists the logged-in user in the app singleton, in UserPreferences (id, login key, login
	 * site) and as the push alias keyed by user id, so later launches and pushes use this account.
	 */
	void saveUserSession(UserNew user) {
		U17Comic.setCurrentUser(user, false);
		U17Comic.getInstance().saveUser();
		UserPreferences preferences = UserPreferences.getInstance();
		preferences.setCurrentUserId(String.valueOf(user.getUserId()));
		preferences.setLoginKey(user.getKey());
		preferences.setLoginSite(user.getLoginWay());
		PushManager.getInstance(this).addAliasSimple(String.valueOf(user.getUserId()));
	}

	void reportLoginEvent(int type) {
		// Any type other than 1 or 2 is reported as a WeiXin login; for example type 3 gives the
		// WeiXin label.
		ZhugeSDK.getInstance().onEvent(this, type == 1 ? ClickEventNames.QqLoginLabel
				: type == 2 ? ClickEventNames.WeiboLoginLabel : ClickEventNames.WeixinLoginLabel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMeng SSO flows return through this activity; without forwarding the result to the
		// handler for this request code, the Sina or WeiXin callbacks would never fire.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * The WeiXin authorization code is exchanged for openid and token by WeiXinLoginJsonVisitor;
	 * the outcome goes to WeiXinLoginReceiver as the "weixin_login_over" broadcast.
	 */
	private class WeiXinAuthListener implements SocializeListeners.UMAuthListener,
			Visitor.SimpleVisitorListener<WeiXinLoginInfo> {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// A missing bundle and a bundle without "code" are both treated as authorization
			// failure (4002).
			String code = value == null ? null : value.getString("code");
			if (code == null) {
				sendResult(4002, null);
				return;
			}
			// 4003 tells the receiver that authorization succeeded and the code exchange has
			// started, before the server answers.
			sendResult(4003, null);
			WeiXinLoginJsonVisitor visitor = new WeiXinLoginJsonVisitor(LoginActivity.this, code);
			visitor.setVisitorListener(this);
			// The exchange runs through the app's data-source strategy; its result returns to
			// onCompelete or onError below.
			U17Comic.getInstance().getDsStrategy().startVisitor(visitor);
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			sendResult(4002, null);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// 4004 separates a user cancel from a failure, so the receiver can react to each
			// differently.
			sendResult(4004, null);
		}

		@Override
		public void onCompelete(Object visitor, WeiXinLoginInfo result) {
			// A null result still counts as failure; only a non-null info gives 4001 and travels
			// in the broadcast.
			sendResult(result == null ? 4002 : 4001, result);
		}

		@Override
		public void onError(Object visitor, int code, String msg) {
			sendResult(4002, null);
		}

		/**
		 * Every outcome goes out as the same "weixin_login_over" action, with "weixin_code" as the
		 * status and the info extra present only on success.
		 */
		private void sendResult(int code, WeiXinLoginInfo info) {
			localBroadcastManager.sendBroadcast(new Intent("weixin_login_over")
					.putExtra("weixin_code", code).putExtra("extra_weixinlogininfo", info));
		}
	}
}
