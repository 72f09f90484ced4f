/*
 * Turns battery-changed broadcasts into a percentage string for a ReadMainView and refreshes its
 * status bar at the current page only when that string changes.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {

    final ReadMainView owner;

    BatteryReceiver(ReadMainView o1) {
        owner = o1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer percentage from level and scale: level 45, scale 50 gives 45*100/50 = 90, so
            // "90%"; fractions are dropped.
            String s = (level * 100 / scale) + "%";
            if (!s.equals(owner.batteryLevel)) {
                owner.batteryLevel = s;
                owner.updateStatusBar(owner.currentPage);
            }
        }
    }
}
