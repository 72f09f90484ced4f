// Stand-in for the Umeng push SDK (not served by any registry): handleMessage is where the SDK's
// push channel hands over a message; a notification message is posted with the notification that
// getNotification builds, its click going through NotificationProxyBroadcastReceiver.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            Intent click = new Intent(context, NotificationProxyBroadcastReceiver.class)
                    .putExtra(NotificationProxyBroadcastReceiver.EXTRA_MSG, msg.getRaw().toString());
            notification.contentIntent = PendingIntent.getBroadcast(context, msg.hashCode(), click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(msg.hashCode(), notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context).setContentTitle(msg.title).setContentText(msg.text)
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
    }
}
