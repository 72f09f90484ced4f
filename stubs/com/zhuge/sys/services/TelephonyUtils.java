// Stand-in for the Zhuge SDK's system helpers (not served by any registry).
package com.zhuge.sys.services;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {
    private final Context context;

    public TelephonyUtils(Context context) {
        this.context = context;
    }

    public TelephonyManager getTM() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
