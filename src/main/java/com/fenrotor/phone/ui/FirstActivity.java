/*
 * Splash screen that posts one delayed message to its handler when it opens, and a skip button
 * that can post it again sooner. The activity ends itself when it is no longer visible.
 */
package com.fenrotor.phone.ui;

import android.os.Handler;

import com.u17.dailycomic.R;

/**
 * Launcher splash: opens the tab screen after 2 s, or 1 s after a tap on skip.
 */
public class FirstActivity extends BaseActivity {
    private final Handler handler = new FirstHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.first_skip).setOnClickListener(new SkipClickListener(this));
    }

    @Override
    protected void initData() {
        sendDelayedMessage(2000);
    }

    /**
     * Removing message 1 before posting it keeps at most one pending, so a skip tap replaces the
     * 2000 ms timer instead of adding a second one.
     */
    void sendDelayedMessage(int delayMs) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delayMs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop removes the splash from the back stack, so pressing back from the
        // next screen does not return here.
        finish();
    }
}
