/*
 * Receives the outcome of a WeiXin login for the login screen. Only the weixin_login_over action
 * is handled, and its weixin_code extra chooses the branch. 4001 starts login with the attached
 * openid and access token, and 4003 shows a progress dialog and sets clicked. 4002 and 4004
 * dismiss the dialog and clear clicked, and 4002 also shows a toast.
 */
package com.fenrotor.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrotor.phone.model.WeiXinLoginInfo;

class WeiXinLoginReceiver extends BroadcastReceiver {
    private final LoginActivity activity;

    WeiXinLoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on getAction(), so an intent without an action would throw here.
        if(intent.getAction().equals("weixin_login_over")) {
            // A missing extra gives -1, which matches no branch and is ignored.
            int code = intent.getIntExtra("weixin_code", -1);
            if(code == 4001) {
                WeiXinLoginInfo oauth = (WeiXinLoginInfo) intent.getSerializableExtra("extra_weixinlogininfo");
                // Without the serialized login info, this takes the same path as code 4002.
                if(oauth != null) {
                    activity.startLogin(oauth.getOpenid(), oauth.getAccess_token(), "weixin");
                } else {
                    activity.dismissProgressDialog();
                    activity.showToast("微信未登录");
                    activity.clicked = false;
                }
            } else if(code == 4002) {
                activity.dismissProgressDialog();
                activity.showToast("微信未登录");
                activity.clicked = false;
            } else if(code == 4003) {
                activity.showProgressDialog("微信登录","获取UID和TOKEN");
                activity.clicked = true;
            } else if(code == 4004) {
                activity.dismissProgressDialog();
                activity.clicked= false;
            }
        }
    }
}
