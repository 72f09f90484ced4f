// Stand-in for the Zhuge SDK's manifest helper (not served by any registry): the push app key is
// the manifest meta-data ZHUGE_APPKEY, the push server list URL the meta-data ZHUGE_PUSH_SETTINGS_URL.
package com.zhuge.sys.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {
    public static String getPushKey(Context context) {
        return meta(context, "ZHUGE_APPKEY");
    }

    public static String getPushSettingsUrl(Context context) {
        return meta(context, "ZHUGE_PUSH_SETTINGS_URL");
    }

    private static String meta(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : String.valueOf(meta.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
