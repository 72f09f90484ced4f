package com.fenrotor.phone.provider;

import android.net.Uri;

/**
 * 各种Uri获取
 */
public class ProviderUris implements ProviderConstants {

    public static Uri getDownloadTaskUri () {
        return Uri.withAppendedPath(CONTENT_URI, DOWNLOAD_TASK_PATH);
    }

    public static Uri getDownloadComicInfoUri() {
        return Uri.withAppendedPath(CONTENT_URI,
                DOWNLOAD_COMIC_INFO_PATH);
    }

    public static Uri getFavoriteListUri() {
        return Uri.withAppendedPath(CONTENT_URI, FAVORITE_LIST_ITEM_PATH);
    }

    /**
     * 任务的匹配模式
     * @return
     */
    public static Uri getDownloadTaskPatternUri() {
        return Uri.withAppendedPath(CONTENT_URI, DOWNLOAD_TASK_ALL_PATH_PATTERN);
    }

    /**
     * 所有下载任务
     * @return
     */
    public static Uri getDownloadTaskAllUri() {
        return Uri.withAppendedPath(CONTENT_URI, DOWNLOAD_TASK_ALL_PATH_PATTERN);
    }

    /**
     * 返回下载任务单项的uri
     * @return
     */
    public static Uri getDownloadTaskItemUri(int id) {
        // %d writes the id as a plain decimal, so negative ids keep a leading minus sign, which
        // the matcher's # does not accept.
        String output = String.format(DOWNLOAD_TASK_ITEM_PATH, id);
        return Uri.withAppendedPath(CONTENT_URI, output);
    }

    /**
     * 获取指定id对应的漫画详情uri
     * @param id
     * @return
     */
    public static Uri getDownloadComicInfoItemUri(int id) {
        String output = String.format(DOWNLOAD_COMIC_INFO_ITEM_PATH, id);
        return Uri.withAppendedPath(CONTENT_URI, output);

    }

}
