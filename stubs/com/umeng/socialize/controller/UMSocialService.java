// Stand-in for the Umeng social SDK (not served by any registry). No platform is reached: a post
// succeeds (code 200) once it has content or an image, and a sign-in hands the app a user id and
// an access token (WeiXin: an authorization code) made on this device.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
    private String content;
    private UMImage media;
    private String uid;
    private String token;

    public SocializeConfig getConfig() {
        return SocializeConfig.get();
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        boolean empty = (content == null || content.length() == 0) && media == null;
        listener.onComplete(platform, empty ? 40000 : 200, new SocializeEntity(content));
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            token = UUID.randomUUID().toString().replace("-", "");
        }
        Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("access_token", token);
        if (platform == SHARE_MEDIA.WEIXIN) {
            value.putString("code", UUID.randomUUID().toString().replace("-", ""));
        }
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        if (uid == null) {
            listener.onComplete(40000, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", uid);
        info.put("access_token", token);
        listener.onComplete(200, info);
    }
}
