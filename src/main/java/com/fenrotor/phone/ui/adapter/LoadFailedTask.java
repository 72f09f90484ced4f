/*
 * Posted for load result code 1. It sets state code 800009 with a fixed retry message and redraws
 * that item.
 */
package com.fenrotor.phone.ui.adapter;

class LoadFailedTask implements Runnable{
    final ImageLoadCallback callback;

    LoadFailedTask(ImageLoadCallback imageloadcallback) {
        callback = imageloadcallback;
    }

    @Override
    public void run() {
        callback.helper.setStateCode(800009);
        callback.helper.setMessage("加载失败，请点击重试");
        callback.pageAdapter.listView.updateItemAt(callback.helper, callback.position);
    }
}
