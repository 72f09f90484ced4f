/*
 * Static helpers shared across screens: lazily created image encryptors, a fade-in for ImageViews,
 * process and network queries, status and tool bar heights, and confirm dialogs. Each remind
 * method goes through showConfirm, which skips finishing activities and gives one listener to both
 * buttons, so each listener tells the buttons apart by the which id.
 */
package com.fenrotor.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.phone.receiver.ConnectChangeReceiver;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.u17.dailycomic.R;

/**
 * 应用级的工具方法：提醒对话框、图片显示、加密器等
 */
public class AppUtil {

    private static Encrypt encrypt;
    private static Encrypt preLoadEncrypt;

    /** 下载到本地的图片使用的加密器 */
    public static synchronized Encrypt getEncrypt(Context context) {
        // Synchronized lazy creation gives every caller the same instance.
        if (encrypt == null) {
            encrypt = new ImageEncrypt(10, 0x17, 0x71);
        }
        return encrypt;
    }

    /** 预加载缓存图片使用的加密器 */
    public static synchronized Encrypt getPreLoadEncrypt() {
        // Kept apart from getEncrypt's instance and created the same lazy way.
        if (preLoadEncrypt == null) {
            preLoadEncrypt = new ImageEncrypt(8, 0x17, 0x17);
        }
        return preLoadEncrypt;
    }

    /** 从透明渐变到图片 */
    public static void fadeInDisplay(int duration, ImageView imageView, BitmapDrawable drawable) {
        // The transparent first layer lets the image fade in over whatever is behind the view; the
        // view then holds the TransitionDrawable rather than the bitmap drawable itself.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), drawable});
        imageView.setImageDrawable(td);
        td.startTransition(duration);
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the service and the process list are checked for null; null is returned when no
        // entry has this pid.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        return ContextUtil.isNetWorking(context);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; 0 when the resource is absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 工具栏的高度，包含其顶部留给状态栏的部分 */
    public static int getToolBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        int actionBar = 0;
        // The action bar part stays 0 when the theme doesn't resolve actionBarSize.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBar = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBar + getStatusBarHeight(context);
    }

    public static void startComicLoadService(Context context, String op) {
        ComicLoadService.startService(context, op);
    }

    /** 两个按钮都回调listener，which为被点按钮的id */
    private static ConfirmDialog showConfirm(Activity activity, String title, String msg, String cancel, String ok,
            DialogInterface.OnClickListener listener) {
        // A finishing activity gets no dialog, and callers receive null.
        if (activity.isFinishing()) {
            return null;
        }
        // ConfirmDialog takes ok before cancel, the reverse of this method's parameter order.
        ConfirmDialog dialog = new ConfirmDialog(activity, title, msg, ok, cancel);
        dialog.setPositiveButton(ok, listener);
        dialog.setNegativeButton(cancel, listener);
        dialog.show();
        return dialog;
    }

    public static void closeAppRemind(final Activity activity) {
        showConfirm(activity, null, "确定要退出吗?", "取消", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the ok button finishes the activity; any other button does nothing here.
                if (which == R.id.id_bt_dialog_ok) {
                    activity.finish();
                }
            }
        });
    }

    public static void showClearCacheRemind(Activity activity, DialogInterface.OnClickListener listener) {
        showConfirm(activity, null, "确定清除缓存吗?", "取消", "确定", listener);
    }

    public static void show3GDownloadRemind(Activity activity, DialogInterface.OnClickListener listener) {
        showConfirm(activity, null, "当前为移动网络，继续下载会消耗流量，是否继续?", "取消", "继续下载", listener);
    }

    public static Dialog show3GReadRemind(Activity activity, DialogInterface.OnClickListener listener) {
        // The dialog is returned so the caller can dismiss it later; it is null when the activity
        // is finishing.
        return showConfirm(activity, null, "当前为移动网络，继续阅读会消耗流量，是否继续?", "退出阅读", "继续阅读", listener);
    }

    public static void showNetChangeDialog(Activity activity, DialogInterface.OnClickListener listener,
            String title, String msg, String cancel, String ok) {
        showConfirm(activity, title, msg, cancel, ok, listener);
    }

    public static void linkDialogRemind(Activity activity, String title, String msg, String cancel, String ok,
            final ConnectChangeReceiver.DialogCallback callback) {
        showConfirm(activity, title, msg, cancel, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every click that isn't the ok button, not only cancel, reaches onCancel.
                if (which == R.id.id_bt_dialog_ok) {
                    callback.onContinue();
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
