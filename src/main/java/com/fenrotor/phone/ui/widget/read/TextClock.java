/*
 * A TextView set up with the time pattern "k:mm" and a Calendar. Each attach to a window creates a
 * new Handler and a ClockTicker bound to this view and runs the ticker once straight away;
 * detaching only sets the detached flag.
 */
package com.fenrotor.phone.ui.widget.read;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TextClock extends TextView {
    Runnable tickRunnable;
    String format;
    Handler handler;
    boolean detached = false;
    Calendar calendar;
    public TextClock(Context context) {
        super(context);
        initialize();
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        this.format = "k:mm";
        if (calendar == null) {
            calendar = Calendar.getInstance();

        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();

        // The no-argument Handler binds to the Looper of the thread that attaches the view.
        handler = new Handler();
        tickRunnable = new ClockTicker(this);
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
