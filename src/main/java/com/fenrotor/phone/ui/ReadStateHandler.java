/*
 * Handler that coordinates the reading helper and the menu through two flags. Message 1 hides a
 * showing helper and brings the menu in when isLoadingChapter is set, then sets isMenuHidden.
 * Message 2 does the same when isMenuHidden is set, then sets isLoadingChapter.
 */
package com.fenrotor.phone.ui;

import android.os.Handler;
import android.os.Message;

class ReadStateHandler extends Handler {
    final ComicReadActivity activity;

    ReadStateHandler(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if (activity.isLoadingChapter) {
                        if (activity.readHelperView.isShowing()) {
                            activity.readHelperView.hide();
                            activity.showMenuAnimation();
                            activity.hideSystemUi();
                        }
                    }
                    // Each message sets the flag the other one checks, so with both flags clear
                    // the helper is hidden only when the second kind of message follows the first;
                    // other message codes are ignored.
                    activity.isMenuHidden = true;
                    break;
                case 2:
                    if (activity.isMenuHidden) {
                        if (activity.readHelperView.isShowing()) {
                            activity.readHelperView.hide();
                            activity.showMenuAnimation();
                            activity.hideSystemUi();
                        }
                    }
                    activity.isLoadingChapter = true;
                    break;
            }
            }
    }
