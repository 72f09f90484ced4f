// Stand-in for the Zhuge analytics SDK's settings (not served by any registry): the app key and
// channel come from the manifest meta-data ZHUGE_APPKEY and UMENG_CHANNEL, the upload URL from ZHUGE_UPLOAD_URL.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.zhuge.sys.services.SysUtils;

public class ZhugeConfig {
    private String appkey = "";
    private String channel = "";
    private String did = "";
    private String uploadUrl;
    private Context context;

    void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData != null ? info.metaData : new Bundle();
            appkey = String.valueOf(meta.get("ZHUGE_APPKEY"));
            channel = String.valueOf(meta.get("UMENG_CHANNEL"));
            uploadUrl = meta.getString("ZHUGE_UPLOAD_URL");
        } catch (PackageManager.NameNotFoundException e) {
            debug(e.getMessage());
        }
        did = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDid() {
        return did;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void completeLastSession(Context context) {
        ZhugeSDK.getInstance().updateSessionEnd();
    }

    public void debug(String msg) {
        if (isDebug()) {
            Log.d("Zhuge", msg);
        }
    }

    public boolean isDebug() {
        return false;
    }

    public int getConnectTimeout() {
        return 10000;
    }

    public int getReadTimeout() {
        return 10000;
    }

    /** Stored events that trigger an upload. */
    public int getLocalMax() {
        return 5;
    }

    /** -100 when there is no network. */
    public int getNet() {
        return context == null || SysUtils.isNetworkAvailable(context) ? 1 : -100;
    }

    public int getUpload_per_day() {
        return 5000;
    }

    /** Seconds between the upload timer's checks. */
    public long getPeriodTime() {
        return 30;
    }
}
