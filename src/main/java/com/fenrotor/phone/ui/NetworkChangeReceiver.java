/*
 * Receiver for connectivity-change broadcasts. It checks whether a non-WIFI change arrives while
 * key navigation is enabled and comic details are loaded.
 */
package com.fenrotor.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.UserPreferences;

class NetworkChangeReceiver extends BroadcastReceiver {
    final ComicReadActivity activity;

    NetworkChangeReceiver(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared with the platform connectivity-change action string; other
            // actions and empty actions fall through.
            if (!DataTypeUtils.isEmpty(action) && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                String type = intent.getStringExtra("type");
                // A missing type extra counts as non-WIFI.
                if (activity.isKeyNavEnabled && activity.comicDetail != null && (TextUtils.isEmpty(type) || !type.equals("WIFI"))) {
                    if (!TextUtils.isEmpty(type) && !UserPreferences.getInstance().is3gRead()) {
                        // 非WIFI网络时暂无处理
                    }
                }
            }

        }
    }
