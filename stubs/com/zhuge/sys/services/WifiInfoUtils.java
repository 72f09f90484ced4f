// Stand-in for the Zhuge SDK's system helpers (not served by any registry).
package com.zhuge.sys.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoUtils {
    private final Context context;

    public WifiInfoUtils(Context context) {
        this.context = context;
    }

    public String getMacAddress() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }
}
