/*
 * Handler for the first screen: message 1 starts the tab main activity and any other message is
 * ignored. The first activity itself is not finished here.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class FirstHandler extends Handler {
    private final FirstActivity activity;
    FirstHandler(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Intent intent = new Intent(activity, TabMainActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
