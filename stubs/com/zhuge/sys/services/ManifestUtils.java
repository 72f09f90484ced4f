// Stand-in for the Zhuge SDK's manifest helper (not served by any registry): the push app key is
// the manifest meta-data ZHUGE_APPKEY.
package com.zhuge.sys.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {
    public static String getPushKey(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : String.valueOf(meta.get("ZHUGE_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
