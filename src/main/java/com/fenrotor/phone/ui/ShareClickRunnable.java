/*
 * Runnable that shares the current chapter from the reader and then records an analytics event
 * with the toolbar share label through MobclickAgent.
 */
package com.fenrotor.phone.ui;

import com.umeng.analytics.MobclickAgent;

class ShareClickRunnable implements Runnable {
    private final ComicReadActivity.ReadClickListener spec;

    ShareClickRunnable(ComicReadActivity.ReadClickListener spec) {
        this.spec = spec;
    }

    @Override
    public void run() {
        spec.activity.shareChapter();
        MobclickAgent.onEvent(spec.activity, "comicread_chapter_share_click", "工具栏分享");
    }
}
