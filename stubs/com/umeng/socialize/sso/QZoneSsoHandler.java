// Stand-in for the Umeng social SDK (not served by any registry).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    /**
     * This stub ignores appId and appKey, unlike the SDK, which uses them for QQ login.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
