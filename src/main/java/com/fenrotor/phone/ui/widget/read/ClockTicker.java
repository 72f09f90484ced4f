/*
 * Self-rescheduling tick for a TextClock. Each run formats the current wall time into the clock's
 * text and reposts itself on the clock's handler at the next whole uptime second, and it stops
 * once the clock is flagged as detached.
 */
package com.fenrotor.phone.ui.widget.read;

import android.os.SystemClock;
import android.text.format.DateFormat;

class ClockTicker implements Runnable {
    final TextClock clock;

    ClockTicker(TextClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (clock.detached) {
            return;
        }
        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        clock.setText(DateFormat.format(clock.format, clock.calendar));
        long now = SystemClock.uptimeMillis();
        // Aligns runs to second boundaries: at uptime 12,345ms the next run is at 13,000ms.
        clock.handler.postAtTime(this, now + (1000 - now % 1000));
    }
}
