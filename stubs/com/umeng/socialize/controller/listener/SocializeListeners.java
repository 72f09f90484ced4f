// Stand-in for the Umeng social SDK (not served by any registry).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity);
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA media);

        void onComplete(Bundle value, SHARE_MEDIA media);

        void onError(SocializeException e, SHARE_MEDIA media);

        void onCancel(SHARE_MEDIA media);
    }

    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }
}
