/*
 * BroadcastReceiver that reacts to connectivity changes. It toasts the new network state and
 * starts or pauses all queued downloads through the comic load service, depending on user
 * preferences. On each accepted broadcast it reads the current activity, download state and a
 * shared set of pending message types from the application singleton. Dialog prompts are not shown
 * at once: scheduleMessage records the type in that set and posts a delayed message to
 * ReceiverHandler, which shows the dialog and clears the type again, so at most one prompt of each
 * type is queued. LinkDialogCallback resets the static isDialogShown flag.
 */
package com.fenrotor.phone.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.ui.BaseActivity;
import com.fenrotor.phone.ui.ComicReadActivity;

import java.util.HashSet;

public class ConnectChangeReceiver extends BroadcastReceiver {

    private String TAG = ConnectChangeReceiver.class.getSimpleName();

    private DownloadManager downloadManager = null;

    private static boolean networkDisconnected = false;

    // 消息延迟时间
    private static int messageDelayMillis = 3000;
    // 消息类型
    private static int MSG_READ_REMIND = 10001, MSG_WIFI_DOWNLOAD_REMIND = 10002,
            MSG_WIFI_AUTO_DOWNLOAD = 10003;
    /**
     * Static, so the values are shared by every instance of this receiver.
     */
    private static boolean isDownloadPaused = false, isReceiving = false;
    /**
     * Static so that the one-second throttle holds even when a new receiver instance handles the
     * next broadcast.
     */
    private static long lastReceiveTime = 0l;
    /**
     * Package-visible so LinkDialogCallback can reset it. Each receive sets it to whether no task
     * is currently loading, and showLinkDialog sets it true.
     */
    static boolean isDialogShown = false;

    /**
     * Shared set of message types already scheduled, used to avoid queueing the same prompt twice.
     * Taken on receive: a host may create the receiver before the application.
     */
    HashSet<Integer> pendingMessages;


    // 当前显示的界面
    BaseActivity currentActivity;

    /**
     * 监听网络变化
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // 如果当前主Activity销毁了
        if (U17Comic.getInstance().isDestroyed())
            return;

        long curTime = System.currentTimeMillis();
        // Broadcasts within 1000 ms of the last accepted one are dropped, and the time is updated
        // only when a broadcast is accepted. For example, with events at 0, 400 and 1200 ms, the
        // first and third are handled because 1200 - 0 >= 1000.
        if ((curTime - lastReceiveTime < 1000)) {
            return;
        }
        lastReceiveTime = curTime;
        // Has to be assigned before any scheduleMessage call below, because that method reads the
        // set.
        pendingMessages = U17Comic.getInstance().tagSet;

        currentActivity = U17Comic.getInstance().getCurrentActivity();

        if (currentActivity == null) {// 如果当前主Activity销毁了
            return;
        }
        // 没有正在下载的任务
        isDialogShown = U17Comic.getInstance().getDownloadManager().getLoadingTask() == null;

        if (!ContextUtil.isNetWorking(context)) {// 断网提示
            notifyActivity(currentActivity, "网络已断开");
        } else {// 有网络提示
            String typeSimpleName = ContextUtil.getNetWorkTypeSimpleName(currentActivity);
            // Computed for any connected network; a total of zero means no service call and no
            // download prompt in either branch below.
            int totalCount = DownloadManager.getInstance(currentActivity).countTaskOfComic(-1,
                    new int[]{1, 2, 3});
            // Only the type name "WIFI" counts as Wi-Fi, and any other non-empty name takes the
            // mobile branch. A connected network with an empty type name triggers nothing.
            if (!TextUtils.isEmpty(typeSimpleName) && typeSimpleName.equals("WIFI")) {
                notifyActivity(currentActivity, "WiFi网络已打开");
                if (totalCount > 0) {
                    // With auto-download on, all downloads start at once; otherwise they are
                    // paused and the auto-download prompt is queued so the user can choose.
                    if (UserPreferences.getInstance().isWifiAutoDownload()) {
                        AppUtil.startComicLoadService(currentActivity,
                                "startall");
                        notifyActivity(currentActivity, "WiFi自动下载中");
                    } else {
                        AppUtil.startComicLoadService(currentActivity,
                                "pauseall");
                        // 延迟显示提示框
                        scheduleMessage(MSG_WIFI_AUTO_DOWNLOAD);
                    }
                }
            } else if (!TextUtils.isEmpty(typeSimpleName)) {
                notifyActivity(currentActivity, "3G/4G网络已打开");
                // Downloads resume when mobile downloading is allowed and pause when it is not,
                // and both cases queue the same non-Wi-Fi prompt, whose buttons can reverse the
                // choice.
                if (totalCount > 0 && UserPreferences.getInstance().is3gDownload()) {
                    // 继续下载
                    AppUtil.startComicLoadService(currentActivity,
                            "startall");
                    // 延迟显示网络变更提示
                    scheduleMessage(MSG_WIFI_DOWNLOAD_REMIND);
                } else if (totalCount > 0 && !UserPreferences.getInstance().is3gDownload()) {// 暂停下载
                    AppUtil.startComicLoadService(currentActivity, "pauseall");
                    // 继续提示
                    scheduleMessage(MSG_WIFI_DOWNLOAD_REMIND);
                }
                if (currentActivity instanceof ComicReadActivity // 阅读界面
                        && !UserPreferences.getInstance().is3gRead()// 如果3g阅读关闭了
                        ) {
                    scheduleMessage(MSG_READ_REMIND);
                }
            }
        }
    }

    /**
     * The message type doubles as the Handler's what code. The handler removes it from the set
     * after handling, so a type can be queued again only once its earlier message has run. For
     * example, two calls with 10002 within 3000 ms post a single message.
     */
    private void scheduleMessage(int msgType) {
        // 防止重复添加任务
        if (!pendingMessages.contains(msgType)) {
            pendingMessages.add(msgType);
            handler.sendEmptyMessageDelayed(msgType, messageDelayMillis);

        }
    }
    /**
     * 通知界面
     *
     * @param activity
     * @param msg
     */
    private void notifyActivity(BaseActivity activity, String msg) {
        // Toasts only when the net-change warning preference is on and the activity is non-null
        // and started.
        if (UserPreferences.getInstance().isNetChangeWarn()) {
            if (activity != null && activity.isStarted()) {
                activity.showToast(msg);
            }
        }
    }

    /**
     * 发送网络变化的广播
     *
     * @param networkType
     */
    private void sendConnectivityBroadcast(String networkType) {
        // The intent carries the connectivity action name and the network type in the "type"
        // extra, and it goes through the app's broadcast manager.
        Intent intent = new Intent();
        intent.setAction("android.net.conn.CONNECTIVITY_CHANGE");
        intent.putExtra("type", networkType);
        U17Comic.getInstance().getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * 网络变化类型的提醒栏
     *
     * @param activity
     * @param title
     * @param msg
     */
    private void showLinkDialog(BaseActivity activity, String title, String msg,
            String onCancelBt, String onOkBt) {
        // Downloads are paused before the dialog appears. LinkDialogCallback.onContinue restarts
        // them and clears isDialogShown, while onCancel leaves them paused.
        AppUtil.startComicLoadService(activity, "pauseall");
        isDialogShown = true;
        AppUtil.linkDialogRemind(activity, title, msg, onCancelBt, onOkBt,
                new LinkDialogCallback(this, activity));
    }

    /**
     * 显示网络切换的Dialog
     */
    void showNetChangeDialog(Activity activity, String title, String msg, String onCancelBt,
            String onOkBt) {
        // Package-visible so that ReceiverHandler can open it after the delay.
        AppUtil.showNetChangeDialog(activity, new NetChangeDialogListener(this, activity), title,
                msg, onCancelBt, onOkBt);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * receiver, so delayed prompts run on that thread.
     */
    private Handler handler = new ReceiverHandler(this);




    /**
     * 显示阅读界面时的流量提示
     *
     * @param activity
     */
    private void show3GReadRemind(ComicReadActivity activity) {
        AppUtil.show3GReadRemind(activity,
                new ReadRemindDialogListener(this, activity));
    }

    public interface MessageCallback {
        void onMessage(String msg);
    }

    /**
     * Implemented by LinkDialogCallback for the dialog opened in showLinkDialog.
     */
    public interface DialogCallback {
        void onContinue();

        void onCancel();
    }

}
