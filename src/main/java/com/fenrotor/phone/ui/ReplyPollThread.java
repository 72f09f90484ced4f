/*
 * Background loop that sends message 2 to the feedback handler, asking it to reload replies, every
 * five seconds while the activity's active flag is true.
 */
package com.fenrotor.phone.ui;

class ReplyPollThread extends Thread {

    private final FeedBackHistoryActivity activity;

    ReplyPollThread(FeedBackHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is checked only at the start of each pass, so stopping can take up to 5000 ms
        // after it turns false.
        while (activity.active) {
            activity.handler.sendEmptyMessage(2);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
