/*
 * Decides where a tapped push notification leads: openActivity starts the activity class named in
 * the message and copies the message extras into its intent. On API 11 and above, the main tab
 * activity is launched beneath it, so leaving the target returns to the app's main screen. On
 * older versions only the target is started.
 */
package com.fenrotor.phone.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.fenrotor.phone.ui.TabMainActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 点击事件处理，点击通知后该跳转到哪个Activity
 */
class NotificationClickHandler extends UmengNotificationClickHandler {


    final PushManager manager;

    NotificationClickHandler(PushManager manager) {
        this.manager = manager;
    }

    /**
     * custom任务处理
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);

    }

    /**
     * 打开推送指定的Activity，支持时先启动主界面
     */
    @SuppressLint("NewApi")
    @Override
    public void openActivity(Context context, UMessage msg) {
        // A null or blank class name means the message names no activity, so nothing is started.
        if (msg.activity == null || TextUtils.isEmpty(msg.activity.trim())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) { // honeycomb
            Intent main = new Intent(context, TabMainActivity.class);
            // NEW_TASK is needed because the context here may not be an activity, and it is set on
            // the first intent of the stack.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent activity = new Intent();
            applyExtras(activity, msg);
            activity.setClassName(context, msg.activity);

            Intent[] intents = new Intent[2];
            intents[0] = main;
            intents[1] = activity;

            // Launches both intents at once, with TabMainActivity at the bottom and the target on
            // top.
            context.startActivities(intents);
        } else {
            Intent activity = new Intent();
            applyExtras(activity, msg);
            activity.setClassName(context, msg.activity);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
        }
    }

    /**
     * 处理msg的额外信息
     *
     * @param intent
     * @param msg
     * @return
     */
    private Intent applyExtras(Intent intent, UMessage msg) {
        if (intent != null && msg != null && msg.extra != null) {
            // Each extra with a non-null key is copied as a string extra, and a null value is
            // kept. A null msg or a null extra map leaves the intent unchanged.
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null)
                    intent.putExtra(key, value);
            }
        }

        return intent;
    }

}
