/*
 * Gives static access to a separate preferences file named by PREFS_NAME, holding a few boolean
 * settings. Each call looks the file up again through the singleton context, and no handle is
 * cached. Every boolean getter falls back to true when its key is absent, so each setting reads as
 * enabled until something stores false.
 */
package com.fenrotor.phone.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrotor.phone.U17Comic;

public class SettingsPrefs {
    // 注意这里
    public static final String PREFS_NAME = "settting";

    public static SharedPreferences getSettingsPreferences() {
        return U17Comic.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new Editor; changes made through it are stored only once the caller
     * commits or applies it.
     */
    public static SharedPreferences.Editor getSettingsEditor() {
        return getSettingsPreferences().edit();
    }
    
    /*****************************设置项相关 begin******************************/
    public static final String KEY_WIFI_ONLY = "setting_iswifi"; // 内容相关
    /**
     * These key strings are what gets stored on disk, so renaming one leaves earlier saved values
     * unreachable and the getter returns its default instead.
     */
    public static final String KEY_UPDATE_REMIND = "setting_comic_update_remind"; // 内容相关
    public static final String KEY_LOADING_COMIC_2G3G = "setting_2G/3G_loading_comic"; // 漫画载入相关
    public static final String KEY_DOWNLOAD_COMIC_2G3G = "setting_2G/3G_download_comic"; // 离线下载相关
    public static final String KEY_NET_CHANGE = "setting_isnet_change";
    
    /**
     * Defaults to true, so a missing entry counts as enabled, exactly like the other getters in
     * this class.
     */
    public static boolean isWifiOnly() {
        return getSettingsPreferences().getBoolean(KEY_WIFI_ONLY, true);
    }

    public static boolean isUpdateRemindEnabled() {
        return getSettingsPreferences().getBoolean(KEY_UPDATE_REMIND, true);
    }

    public static boolean isLoadingComicOn2G3G() {
        return getSettingsPreferences().getBoolean(KEY_LOADING_COMIC_2G3G, true);
    }
    
    public static boolean isDownloadComicOn2G3G() {
        return getSettingsPreferences().getBoolean(KEY_DOWNLOAD_COMIC_2G3G, true);
    }
    
    public static boolean isNetChangeNotify() {
		return getSettingsPreferences().getBoolean(KEY_NET_CHANGE, true);
	}
}
