// Stand-in for the Umeng social SDK (not served by any registry): a platform's share handler.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
    public static final int REQUEST_CODE = 5650;
    String title;
    String targetUrl;

    /**
     * Does nothing in this stub, unlike the SDK, which passes the login result on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void addToSocialSDK() {
        SocializeConfig.get().setSsoHandler(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
