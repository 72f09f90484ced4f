/*
 * Serves as the process-wide entry point for push setup, and getInstance lazily creates one
 * instance around the PushAgent of the first context it receives. setupHandlers installs the
 * custom message handler and the notification-click handler, and both keep this manager so they
 * can reach its context. addAlias binds an alias only when the agent is registered and preferences
 * show that no alias is bound yet.
 */
package com.fenrotor.phone.push;

import android.content.Context;

import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.push.AliasManager.AddAliasCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

/**
 *
 * 推送管理类
 *
 */
public class PushManager {

    private PushManager(Context mContext) {
        this.context = mContext;
        pushAgent = PushAgent.getInstance(this.context);

    }

    private static PushManager instance;

    public static final String favoriteCheckKey = "custom_check_favorite";

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore the context they pass.
            instance = new PushManager(context);
        }

        return instance;
    }

    Context context;

    private PushAgent pushAgent;

    public void setupHandlers() {
        UmengMessageHandler messageHandler = new CustomMessageHandler(this);
        UmengNotificationClickHandler notificationClickHandler = new NotificationClickHandler(this);
        pushAgent.setDebugMode(false);
        pushAgent.setMessageHandler(messageHandler);
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 10 * 60 * 1000 gives 600,000 milliseconds, which is ten minutes.
     */
    public static final int CHECK_INTERVAL = 10 * 60 * 1000;

    private static final String TAG = "PushManger";

    /**
     * 添加别名
     *
     * @param callback
     * @param params
     */
    public void addAlias(AddAliasCallback callback, String... params) {
        // An unregistered agent is only logged. In this case, and when the alias flag is already
        // set, no task starts and the callback is never invoked.
        if (!pushAgent.isRegistered()) {
            LogUtil.writeLogToFile(TAG, "test 用户推送没有注册");
        } else if (!UserPreferences.getInstance().isPushAddAlias()) {
            new AliasManager(pushAgent).addAlias(callback, params);
        }
    }

    /**
     * 添加别名
     *
     * @param params
     */
    public void addAliasSimple(String... params) {
        addAlias(null, (String[]) params);
    }


}
