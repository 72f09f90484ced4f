/*
 * Singleton facade over two preference stores. Setters for the 2G/3G and network-change switches
 * commit straight through SettingsPrefs' editor, and every other value goes through
 * PreferenceHelper. Each getter supplies a default, so an unset key reads as that default. Loading
 * the class resolves baseUrl and then creates INSTANCE, which takes PreferenceHelper's instance at
 * that moment.
 */
package com.fenrotor.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.log.SettingsPrefs;
import com.u17.dailycomic.R;

/**
 * User and app settings. The network settings live in SettingsPrefs' file, everything else in
 * PreferenceHelper's.
 */
public class UserPreferences {

    /**
     * Root of the server API, ending with "/"; the string resource base_url.
     */
    public static String baseUrl;

    static {
        U17Comic app = U17Comic.getInstance();
        // Without an application instance, the base URL falls back to a local loopback address
        // instead of reading the string resource.
        baseUrl = app != null ? app.getString(R.string.base_url) : "http://127.0.0.1:8017/";
    }

    public static final int COM4 = 0;
    /**
     * Process-wide values kept only in memory and never saved to preferences.
     */
    public static boolean loadStopped = false;
    public static int downloadQueueSize = 0;

    public static final String CACHE_KEY_PREFIX = "update_list_cache_time";
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long CACHE_EXPIRE_TIME = 24 * 60 * 60 * 1000L;
    public static final String RECOMMEND_CACHE_KEY = "recommend_cache_time";
    /**
     * One hour, 3,600,000 ms.
     */
    public static final long RECOMMEND_CACHE_EXPIRE = 60 * 60 * 1000L;
    public static final String KEY_PRAISE_STATE_UPDATE_TIME = "praise_state_update_time_";
    public static final long PRAISE_STATE_UPDATE_INTERVAL = 60 * 60 * 1000L;
    public static final String KEY_RECOMMEND_CACHE_TIME = "recommend_cache_time_";
    public static final long RECOMMEND_CACHE_INTERVAL = 60 * 60 * 1000L;
    public static final String KEY_UPDATE_CHECK_TIME = "update_check_time";
    /**
     * One day, 86,400,000 ms.
     */
    public static final long UPDATE_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Keys in PreferenceHelper's file. Renaming one loses the value saved under the old name.
     */
    private static final String KEY_LOGIN_KEY = "login_key";
    private static final String KEY_LOGIN_SITE = "login_site";
    private static final String KEY_CURRENT_USER_ID = "current_user_id";
    private static final String KEY_USER_LOGIN_TIME = "user_login_time";
    private static final String KEY_CURRENT_PAGE_INDEX = "current_page_index";
    private static final String KEY_READ_MODE = "read_mode";
    private static final String KEY_READ_VIEW_TYPE = "read_view_type";
    private static final String KEY_LEGACY_MODE = "legacy_mode";
    private static final String KEY_SYSTEM_PUSH = "system_push";
    private static final String KEY_PUSH_ADD_ALIAS = "push_add_alias";
    private static final String KEY_GUIDE_PAGER_02 = "guide_pager_02";
    private static final String KEY_NEED_DOWNLOAD_TOAST = "need_download_toast";
    private static final String KEY_DOWNLOAD_ERROR_TOAST = "download_error_toast";
    private static final String KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";
    private static final String KEY_UPDATE_COMIC_COUNT = "update_comic_count";

    private static final UserPreferences INSTANCE = new UserPreferences();
    /**
     * Fetched once while INSTANCE is built during class loading, so PreferenceHelper must be
     * usable by then.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();

    public static UserPreferences getInstance() {
        return INSTANCE;
    }

    public String getLoginKey() {
        // Empty string when no key was ever saved.
        return prefs.getString(KEY_LOGIN_KEY, "");
    }

    public void setLoginKey(String loginKey) {
        prefs.putString(KEY_LOGIN_KEY, loginKey);
    }

    public void setLoginSite(String loginSite) {
        prefs.putString(KEY_LOGIN_SITE, loginSite);
    }

    /**
     * The numeric id of the signed-in user, "" when nobody is signed in.
     */
    public String getCurrentUserId() {
        return prefs.getString(KEY_CURRENT_USER_ID, "");
    }

    public void setCurrentUserId(String userId) {
        prefs.putString(KEY_CURRENT_USER_ID, userId);
    }

    /**
     * The day of the last sign-in as yyyyMMdd.
     */
    public String getUserLoginTime() {
        return prefs.getString(KEY_USER_LOGIN_TIME, "");
    }

    /**
     * When the data under this key was last saved, in ms; 0 if never.
     */
    public long getCacheLatestTime(String key) {
        return prefs.getLong(key, 0);
    }

    public void setCacheLatestTime(String key, long timeMs) {
        prefs.putLong(key, timeMs);
    }

    public int getCurrentPageIndex() {
        // -1 when no page index was ever saved, which callers can tell apart from page 0.
        return prefs.getInt(KEY_CURRENT_PAGE_INDEX, -1);
    }

    public void setCurrentPageIndex(int index) {
        prefs.putInt(KEY_CURRENT_PAGE_INDEX, index);
    }

    /**
     * 0 reads the balanced images, any other value the fast ones.
     */
    public int getReadMode() {
        return prefs.getInt(KEY_READ_MODE, 0);
    }

    /**
     * 0 pages through the images, 1 scrolls them as a list.
     */
    public int getReadViewType() {
        return prefs.getInt(KEY_READ_VIEW_TYPE, 0);
    }

    public boolean isLegacyMode() {
        return prefs.getBoolean(KEY_LEGACY_MODE, false);
    }

    public boolean is3gRead() {
        // Reads from the SettingsPrefs file, not from PreferenceHelper's.
        return SettingsPrefs.isLoadingComicOn2G3G();
    }

    public void set3gRead(boolean on) {
        // commit() writes synchronously, so the value is stored before this method returns.
        SettingsPrefs.getSettingsEditor().putBoolean(SettingsPrefs.KEY_LOADING_COMIC_2G3G, on).commit();
    }

    public boolean is3gDownload() {
        return SettingsPrefs.isDownloadComicOn2G3G();
    }

    public void set3gDownload(boolean on) {
        SettingsPrefs.getSettingsEditor().putBoolean(SettingsPrefs.KEY_DOWNLOAD_COMIC_2G3G, on).commit();
    }

    public boolean isNetChangeWarn() {
        return SettingsPrefs.isNetChangeNotify();
    }

    public void setNetChangeWarn(boolean on) {
        SettingsPrefs.getSettingsEditor().putBoolean(SettingsPrefs.KEY_NET_CHANGE, on).commit();
    }

    public boolean isWifiAutoDownload() {
        // Defaults to true, so auto-download on Wi-Fi is on until it is stored as false.
        return prefs.getBoolean(KEY_WIFI_AUTO_DOWNLOAD, true);
    }

    public boolean isSystemPush() {
        // On by default.
        return prefs.getBoolean(KEY_SYSTEM_PUSH, true);
    }

    public void setSystemPush(boolean on) {
        prefs.putBoolean(KEY_SYSTEM_PUSH, on);
    }

    public boolean isPushAddAlias() {
        // False until setPushAddAlias(true) is stored.
        return prefs.getBoolean(KEY_PUSH_ADD_ALIAS, false);
    }

    public void setPushAddAlias(boolean added) {
        prefs.putBoolean(KEY_PUSH_ADD_ALIAS, added);
    }

    public boolean isShowGuidePager02() {
        // True until setGuidePager02Shown stores false. No method here sets it back to true.
        return prefs.getBoolean(KEY_GUIDE_PAGER_02, true);
    }

    public void setGuidePager02Shown() {
        prefs.putBoolean(KEY_GUIDE_PAGER_02, false);
    }

    public boolean isNeedDownloadToast() {
        return prefs.getBoolean(KEY_NEED_DOWNLOAD_TOAST, true);
    }

    public boolean isShowDownloadErrorToast() {
        return prefs.getBoolean(KEY_DOWNLOAD_ERROR_TOAST, true);
    }

    public void setUpdateComicCount(int count) {
        prefs.putInt(KEY_UPDATE_COMIC_COUNT, count);
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetch only the basic fields, which include versionCode and versionName.
            // NameNotFoundException becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
