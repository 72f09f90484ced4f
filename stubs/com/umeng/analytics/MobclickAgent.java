// Stand-in for the Umeng analytics SDK (not served by any registry): keeps the events in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** Events logged so far, as "id" or "id:label". */
    private static final List<String> EVENTS = new ArrayList<String>();
    private static String resumed;

    public static synchronized void onEvent(Context context, String id) {
        EVENTS.add(id);
    }

    public static synchronized void onEvent(Context context, String id, String label) {
        EVENTS.add(id + ":" + label);
    }

    public static synchronized void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static synchronized void onPause(Context context) {
        resumed = null;
    }

    public static synchronized void onPageEnd(String page) {
        EVENTS.add("page:" + page);
    }
}
