/*
 * Handles the result of a version request for the APK update manager. On success, it refreshes the
 * manager's current activity and saves the received code in the "code" preferences. If that
 * activity is usable, it offers an update dialog when the received code is higher than the code
 * returned by UserPreferences. showResult makes a check dismiss the progress dialog and report
 * that the app is up to date or that an error occurred. onlyOnMainTab limits any UI to
 * TabMainActivity.
 */
package com.fenrotor.phone.ui;

import android.content.SharedPreferences;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.Version;

/**安卓版本监听器
 * 本地的安卓版本跟更新地址版本对比
 * */
class VersionCheckListener implements Visitor.SimpleVisitorListener {
    final ApkUpdateManager apkUpdateManager;
    final boolean onlyOnMainTab;
    final boolean showResult;

    VersionCheckListener(ApkUpdateManager apkUpdateManager, boolean onlyOnMainTab, boolean showResult) {
        this.apkUpdateManager = apkUpdateManager;
        this.onlyOnMainTab = onlyOnMainTab;
        this.showResult = showResult;
    }

    @Override
    public void onCompelete(Object o, Object obj) {
        handleVersion(o, (Version) obj);
    }

    public void handleVersion(Object tag,
                              Version version) {
        // Read again when the callback runs, so the checks below apply to whichever activity is
        // current when the result arrives.
        apkUpdateManager.currentActivity = apkUpdateManager.getCurrentActivity();
        if (apkUpdateManager.currentActivity != null) {
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences lastUpadteSp = apkUpdateManager.currentActivity.getSharedPreferences("code", 0);
            SharedPreferences.Editor editor = lastUpadteSp.edit();
            //保存最近获取到的版本编码值
            editor.putInt("code_number", version.getCode());
            // commit writes synchronously and runs before the activity checks, so the code is saved
            // whenever an activity exists, even when nothing is shown.
            editor.commit();
        }
        // No UI is touched when there is no activity, when the activity is finishing, or, with
        // onlyOnMainTab set, when the current activity is not a TabMainActivity.
        if ((apkUpdateManager.currentActivity == null) || (apkUpdateManager.currentActivity.isFinishing()) ||
                (onlyOnMainTab && !(apkUpdateManager.currentActivity instanceof TabMainActivity))) {
            return;
        }
        if (showResult) {
            apkUpdateManager.currentActivity.dismissProgressDialog();
        }
        // For example, a received code of 25 against a local code of 24 opens the update dialog.
        // Equal codes lead only to the "up to date" toast, and only when showResult is set.
        if (version.getCode() > UserPreferences.getInstance().getVersionCode(apkUpdateManager.currentActivity)) {
            apkUpdateManager.showUpdateDialog(version);
        } else if (showResult) {
            apkUpdateManager.currentActivity.showToast("已经是最新版本");
        }
    }

    /**
     * Applies the same activity checks as handleVersion but saves nothing, and it stays silent
     * unless showResult is set.
     */
    @Override
    public void onError(Object o, int i, String s) {
        apkUpdateManager.currentActivity = apkUpdateManager.getCurrentActivity();
        if ((apkUpdateManager.currentActivity == null) || (apkUpdateManager.currentActivity.isFinishing()) ||
                (onlyOnMainTab && !(apkUpdateManager.currentActivity instanceof TabMainActivity))) {
            return;
        }
        if (showResult) {
            apkUpdateManager.currentActivity.dismissProgressDialog();
            apkUpdateManager.currentActivity.showToast("更新错误：" + s);
        }
    }
}
