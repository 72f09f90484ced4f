/*
 * Handler that runs the delayed prompts ConnectChangeReceiver schedules, with msg.what as the
 * prompt type. Each case acts on the receiver's current activity at delivery time, not at
 * scheduling time. After every message, handled or not, its type is removed from the shared
 * pending set so it can be scheduled again.
 */
package com.fenrotor.phone.receiver;

import android.os.Handler;
import android.os.Message;

import com.fenrotor.phone.ui.ComicReadActivity;

class ReceiverHandler extends Handler {
    final ConnectChangeReceiver receiver;

    ReceiverHandler(ConnectChangeReceiver connectChangeReceiver) {
        receiver = connectChangeReceiver;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // These case values match the receiver's MSG_READ_REMIND, MSG_WIFI_DOWNLOAD_REMIND and
            // MSG_WIFI_AUTO_DOWNLOAD values and must stay in step with them.
            case 10001: // 阅读界面流量提醒
                if (receiver.currentActivity instanceof ComicReadActivity) {
                    ((ComicReadActivity) receiver.currentActivity).check3GRemind();
                }
                break;
            case 10002: // 非wifi下载提醒
                receiver.showNetChangeDialog(receiver.currentActivity, "网络变更提示",
                        "没有连接wifi，是否继续下载", "取消下载", "继续下载");
                break;
            case 10003: // wifi自动下载提醒
                receiver.showNetChangeDialog(receiver.currentActivity, "网络变更提示",
                        "已链接wifi  是否现在自动下载", "取消", "下载");
                break;
        }

        // 回收该消息
        if (receiver.pendingMessages.contains(msg.what)) {
            receiver.pendingMessages.remove(msg.what);
        }
    }
}
