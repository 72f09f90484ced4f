package com.fenrotor.phone;

public class Constants {
    /** Preference key of the time the categories were last cached. */
    public static final String SORT_DATA_CACHE_TIME = "sort_data_cache_time";
    /** How long the cached categories stay fresh, in ms. */
    public static final long SORT_DATA_CACHE_KEY = 24 * 60 * 60 * 1000L;
}
