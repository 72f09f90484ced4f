/*
 * Callback that checks for, and starts, the next chapter download.
 */
package com.fenrotor.phone.manager.downLoad;

public interface ChapterDownloadListener {

    /**
     * @return 是否具有下一个下载任务
     **/
    public boolean checkAndDownloadChapter();
}
