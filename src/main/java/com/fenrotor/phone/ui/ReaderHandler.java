/*
 * Handler that passes each message it receives to the activity's dispatchMessage.
 */
package com.fenrotor.phone.ui;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {
    final ComicReadActivity activity;

    ReaderHandler(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
            final int what = msg.what;
            // Messages are handled on the thread of the Looper this handler was created with.
            activity.dispatchMessage(msg);
            }
    }
