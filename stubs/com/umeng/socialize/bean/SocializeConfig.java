// Stand-in for the Umeng social SDK (not served by any registry): the registered handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();
    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public static SocializeConfig get() {
        return INSTANCE;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.remove(handler);
        handlers.add(handler);
    }

    public void setSinaCallbackUrl(String url) {
    }

    public void closeToast() {
    }

    /** The handler that started the sign-in answered with requestCode; one request code for all. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return requestCode == UMSsoHandler.REQUEST_CODE && !handlers.isEmpty() ? handlers.get(0) : null;
    }

    public synchronized void cleanListeners() {
        handlers.clear();
    }
}
