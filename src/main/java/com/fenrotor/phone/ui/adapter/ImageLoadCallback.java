/*
 * Receives progress and completion events for one page-image request and writes the outcome into
 * that page's ImageHelper. Events whose url differs from the requested url are ignored, so the
 * listener only affects its own page. A successful result caches the bitmap and redraws the row
 * directly. Failure codes 1, 3 and 4 instead post a matching task to the adapter's handler, which
 * applies the update on that handler's thread. Any other code changes nothing.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrotor.phone.model.ImageHelper;

class ImageLoadCallback extends PageAdapter.EmptyBitmapLoadListener{
    final PageAdapter pageAdapter;
    final ImageHelper helper;
    /**
     * Taken from the current chapter when the load started. It selects between the two message
     * wordings and forces progress to full.
     */
    final boolean isDownloaded;
    final int position;
    final String url;

    ImageLoadCallback(PageAdapter pageadapter, String s, ImageHelper helper, boolean flag, int i) {
        pageAdapter = pageadapter;
        url = s;
        this.helper = helper;
        isDownloaded = flag;
        position = i;
    }

    @Override
    public void loadUpdateProgress(int persent, String url) {
        if (TextUtils.isEmpty(url) || !url.equals(this.url)) {
            return;
        }
        helper.setStateCode(800008);
        if (isDownloaded) {
            // A downloaded file has no network progress, so it is reported at 100 at once.
            persent = 100;
        }
        helper.setProgress(persent);
        pageAdapter.listView.updateItemAt(helper, position);
    }

    @Override
    public void loadStart(ImageView imageview) {
    }

    @Override
    public void loadComplete(String s, BitmapDrawable bitmapdrawable, ImageView imageview, int code, boolean flag) {
        if (TextUtils.isEmpty(s) || !s.equals(url)) {
            return;
        }
        if (code == 0) {
            Bitmap bitmap = bitmapdrawable.getBitmap();
            // A code of 0 with a missing or recycled bitmap still ends in state 800009, with the
            // message chosen by isDownloaded.
            if (bitmap != null && !bitmap.isRecycled()) {
                helper.setStateCode(800001);
                pageAdapter.putBitmap(url, bitmap, position);
            } else {
                helper.setStateCode(800009);
                if (isDownloaded) {
                    s = "文件已经被回收，请重新下载";
                } else {
                    s = "服务器忙，请稍候重试";
                }
                helper.setMessage(s);
                helper.setStateCode(800009);
            }
            pageAdapter.listView.updateItemAt(helper, position);
        } else if (code == 1) {
            // Codes 3 and 4 below also send 800010 or 800011 as an empty message alongside the
            // posted task.
            pageAdapter.handler.post(new LoadFailedTask(this));
        } else if (code == 3) {
            pageAdapter.handler.post(new DecodeFailedTask(this));
            pageAdapter.handler.sendEmptyMessage(800010);
        } else if (code == 4) {
            pageAdapter.handler.post(new FetchFailedTask(this));
            pageAdapter.handler.sendEmptyMessage(800011);
        }
    }
}
