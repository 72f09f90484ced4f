// Stand-in for the Umeng social SDK's WeiXin handler (not served by any registry).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    boolean toCircle;

    /**
     * This stub ignores appId and secret, unlike the SDK, which uses them for WeiXin.
     */
    public UMWXHandler(Context context, String appId, String secret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
