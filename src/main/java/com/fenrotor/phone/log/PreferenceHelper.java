/*
 * Holds one process-wide PreferenceHelper that wraps a single private SharedPreferences file. That
 * file is opened lazily on first use, and one Editor is cached alongside it. Every getter and
 * setter is synchronized on the instance and calls ensureInitialized first, so calling init()
 * beforehand is optional. Each put method stages one value on the shared Editor and commits it at
 * once, so writes are never batched.
 */
package com.fenrotor.phone.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrotor.phone.U17Comic;

public class PreferenceHelper {

    public static final String PREFS_NAME = "com.u17.phone.SharedPreferences";

    /**
     * Single instance.
     */
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    /**
     * Stays null until the first ensureInitialized call; that null is the only sign that the file
     * has not been opened yet.
     */
    private SharedPreferences preferences;
    /**
     * Created once together with preferences and reused by every put method across all later
     * commits, rather than calling edit() per write.
     */
    private SharedPreferences.Editor editor;

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init() {
        ensureInitialized();
    }

    /**
     * Of its callers, only init() runs without holding the instance lock; all the typed get and
     * put methods call it from inside synchronized methods.
     */
    private void ensureInitialized() {
        if (preferences == null) {
            preferences = U17Comic.getInstance().getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        ensureInitialized();
        return preferences.getString(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        ensureInitialized();
        editor.putString(key, value);
        // commit() writes to storage synchronously on the calling thread before returning, so a
        // get that follows on any thread sees the new value.
        editor.commit();
    }

    public synchronized int getInt(String key, int defaultValue) {
        ensureInitialized();
        return preferences.getInt(key, defaultValue);
    }

    public synchronized void putInt(String key, int value) {
        ensureInitialized();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defaultValue) {
        ensureInitialized();
        return preferences.getLong(key, defaultValue);
    }

    public synchronized void putLong(String key, long value) {
        ensureInitialized();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized float getFloat(String key, float defaultValue) {
        ensureInitialized();
        return preferences.getFloat(key, defaultValue);
    }

    public synchronized void putFloat(String key, float value) {
        ensureInitialized();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensureInitialized();
        preferences.getBoolean(key, defaultValue);
        return preferences.getBoolean(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureInitialized();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
