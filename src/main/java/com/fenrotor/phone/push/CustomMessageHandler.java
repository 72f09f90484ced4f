/*
 * Changes how incoming push messages are handled. A custom message that matches the favorite-check
 * key starts CheckUpdateService. Notification messages are shown only when the user's system-push
 * setting is on. Each notification is built with the app's icon and cancels itself when tapped.
 */
package com.fenrotor.phone.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.service.CheckUpdateService;
import com.u17.dailycomic.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 自定义处理收到推送业务逻辑
 */
class CustomMessageHandler extends UmengMessageHandler {

    final PushManager manager;

    CustomMessageHandler(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        super.dealWithCustomMessage(context, msg);
        // 收到检查收藏更新的自定义消息时启动检查服务
        if (ContextUtil.isStringEquals(msg.custom, PushManager.favoriteCheckKey)) {
            Intent service = new Intent(context, CheckUpdateService.class);
            context.startService(service);
        }
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        // When the setting is off, the message is dropped and no notification appears.
        if (UserPreferences.getInstance().isSystemPush()) {
            super.dealWithNotificationMessage(context, msg);
        }
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        Notification notification = new Notification(R.mipmap.umeng_push_notification_default_large_icon,
                msg.title, System.currentTimeMillis());
        // Uses the context held by PushManager rather than the one passed in, and the null intent
        // sets no content intent here.
        notification.setLatestEventInfo(manager.context, msg.title,
                msg.text, null);
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
}
