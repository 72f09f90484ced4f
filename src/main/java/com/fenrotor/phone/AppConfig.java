/*
 * App-wide constants plus a singleton for the screen width. BASE_URL copies
 * UserPreferences.baseUrl when this class is initialized, so later changes to that field are not
 * seen here.
 */
package com.fenrotor.phone;

import android.content.Context;

public class AppConfig {
    public static final String BASE_URL = UserPreferences.baseUrl;
    /** Preference key of the time today's update list was last cached. */
    public static final String UPDATE_CACHE_TYPE = "update_cache_time";
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long UPDATE_CACHE_INTERVAL = 60 * 60 * 1000L;

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
