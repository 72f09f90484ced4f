/*
 * Reads the system default proxy host through android.net.Proxy and maps null to an empty string.
 */
package com.fenrotor.core.util;

import android.content.Context;
import android.net.Proxy;

public class NetUtil {

    /**
     * @return 当前的代理主机，没有时为空字符串
     */
    public static String getNetProxyStr(Context context) {
        String host = Proxy.getDefaultHost();
        return host == null ? "" : host;
    }
}
