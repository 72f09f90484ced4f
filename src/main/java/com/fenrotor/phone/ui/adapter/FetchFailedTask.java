/*
 * Posted for load result code 4. It sets state code 800009 with a fixed message and redraws the
 * item at the callback's position.
 */
package com.fenrotor.phone.ui.adapter;

class FetchFailedTask implements Runnable {
    final ImageLoadCallback callback;

    FetchFailedTask(ImageLoadCallback imageloadcallback) {
        callback = imageloadcallback;
    }

    @Override
    public void run() {
        callback.helper.setStateCode(800009);
        callback.helper.setMessage("获取图片失败");
        callback.pageAdapter.listView.updateItemAt(callback.helper, callback.position);
    }
}
