/*
 * On message 16, plays the fade sequence of the TucaoAnimUtils child at currentIndex if that child
 * exists, then calls scheduleNext whether or not it does. Messages with any other what value are
 * ignored.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TucaoMessageHandler extends Handler {
    final TucaoAnimUtils utils;


    TucaoMessageHandler(TucaoAnimUtils utils) {
        this.utils = utils;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 16:
                View view = utils.getChildAt(utils.currentIndex);
                if (view != null) {
                    utils.playFadeSequence(view);
                }
                utils.scheduleNext();
                break;
        }
    }
}
