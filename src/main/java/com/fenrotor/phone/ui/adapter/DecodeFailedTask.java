/*
 * Posted to the adapter's handler for load result code 3. It sets state code 800009, picks one of
 * two fixed messages by isDownloaded, and redraws that row.
 */
package com.fenrotor.phone.ui.adapter;

class DecodeFailedTask implements Runnable{
    final ImageLoadCallback callback;

    DecodeFailedTask(ImageLoadCallback imageloadcallback) {
        callback = imageloadcallback;
    }

    @Override
    public void run() {
        callback.helper.setStateCode(800009);
        String string;
        if (callback.isDownloaded) {
            string = "文件数据错误，请重新下载";
        } else {
            string = "解码图片失败";
        }
        callback.helper.setMessage(string);
        callback.pageAdapter.listView.updateItemAt(callback.helper, callback.position);
    }
}
