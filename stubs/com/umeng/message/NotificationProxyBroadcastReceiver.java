// Stand-in for the Umeng push SDK (not served by any registry): a click on a pushed notification
// arrives here and goes to the app's notification click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_MSG = "MSG";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MSG)));
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (JSONException | NullPointerException e) {
            // not a message of this SDK
        }
    }
}
