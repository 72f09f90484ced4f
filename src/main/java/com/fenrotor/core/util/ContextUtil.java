/*
 * Static helpers that read the display metrics to turn dp and sp into pixels and to get screen
 * sizes, toggle full screen and hide the soft keyboard on an Activity, classify the active
 * network, and check mounted external storage and its free space. The storage-path helpers build
 * on getSDPath, the external storage root, so the database folder, the image download folder and
 * the space checks share one base. No state is kept beyond the two constants.
 */
package com.fenrotor.core.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Locale;

/**
 * 与设备、显示、网络、存储相关的工具方法
 */
public class ContextUtil {

    /** 下载图片保存在内置sd卡 */
    private static final int SAVE_PATH_INTERNAL = 0;
    /** 剩余空间低于此值视为空间不足 */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so positive results
     * round to the nearest pixel: 11dp at density 1.5 gives 16.5 + 0.5 = 17px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity, which also follows the user's font-size setting, and rounds the same way
     * as dip2px.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public static Vector2Int getScreenSize(Context context) {
        // These are the resources' metrics, which can be smaller than the full display size that
        // getMaxWindowDisplaySize reports.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Vector2Int(dm.widthPixels, dm.heightPixels);
    }

    /** 整个显示区域(含系统栏)的尺寸 */
    public static Vector2Int getMaxWindowDisplaySize(Context context) {
        // getRealMetrics fills this object with the physical size of the whole display.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return new Vector2Int(dm.widthPixels, dm.heightPixels);
    }

    public static void statusBarShow(Context context, boolean show) {
        // A context that is not an Activity is ignored. Otherwise show clears FLAG_FULLSCREEN and
        // hide sets it on the window.
        if (context instanceof Activity) {
            if (show) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static void closeInputWindow(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            // Nothing happens without a focused view, because hiding the keyboard needs that
            // view's window token.
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; the callers below treat null
        // as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorking(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "WIFI"、"2G"、"3G"(3G及以上的移动网络)，无网络时为""
     */
    public static String getNetWorkTypeSimpleName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // No network, or one that is still connecting, gives the empty string.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Every connection that is not Wi-Fi is classified by its subtype. Anything outside these
        // five cases, including an unknown subtype, counts as "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "3G";
        }
    }

    public static String getCpuProcessor() {
        return Build.CPU_ABI;
    }

    public static boolean isStringEquals(String a, String b) {
        // Null-safe comparison: two nulls are equal, and a single null is not.
        return a == null ? b == null : a.equals(b);
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isInternalSDCardExists() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports a different state and is
        // treated as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardExsits(int type, Context context) {
        return isInternalSDCardExists();
    }

    public static long getInternalSDAvailableSizeWithLong(Context context) {
        if (!isInternalSDCardExists()) {
            // Unmounted storage reports 0 bytes, so the enough-space check fails too.
            return 0;
        }
        // getUsableSpace counts the bytes this app may write, not the raw free space.
        return new File(getSDPath()).getUsableSpace();
    }

    public static boolean getInternalSDCardEnoughspace() {
        // Exactly 10 MiB free still counts as enough.
        return getInternalSDAvailableSizeWithLong(null) >= MIN_FREE_SPACE;
    }

    public static boolean isSdcardNospace(int type) {
        // True when less than 10 MiB is usable, including when storage is not mounted.
        return !getInternalSDCardEnoughspace();
    }

    /** 目录下所有文件的总字节数 */
    public static long getSpecialDirFileSize(File dir, Context context) {
        long size = 0;
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path adds 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recurses into subdirectories. Directory entries themselves add no bytes.
                size += f.isDirectory() ? getSpecialDirFileSize(f, context) : f.length();
            }
        }
        return size;
    }

    /** 字节数转成带单位的字符串，如 1536 -> "1.5K" */
    public static String getFigureToUnit(long size) {
        String[] units = {"B", "K", "M", "G"};
        double value = size;
        int i = 0;
        // Divides by 1024 until the value drops under 1024 or the unit reaches G. For example,
        // 1536 becomes 1.5 at index 1 and gives "1.5K", while 5 TiB stays in G as "5120.0G".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Plain bytes print as an integer (500 gives "500B"). Larger units get one decimal in the
        // US locale, so the separator is always a dot.
        return i == 0 ? size + units[0] : String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    /** 分库数据库文件的根目录 */
    public static String getDataBasePath() {
        // Ends with a slash so that file names can be appended directly.
        return getSDPath() + "/u17dailycomic/data/";
    }

    /** 新下载的漫画保存位置的代码，存入DownLoadComicInfo.localDir */
    public static int getImageFileSavePathCode() {
        // Always 0, the internal-storage code.
        return SAVE_PATH_INTERNAL;
    }

    public static String getImageFileSaveRootPath(int code) {
        return getSDPath();
    }

    /** 由sd卡根目录得到下载图片的根目录 */
    public static String setImageManagerRootPath(String rootPath) {
        // Appends the image download subfolder to the given root.
        return rootPath + "/u17dailycomic/download/image";
    }

    public static String getImageManagerRootPathByCode(int code) {
        // Resolves the code to a root folder, then appends the image subfolder.
        return setImageManagerRootPath(getImageFileSaveRootPath(code));
    }
}
