package com.fenrotor.phone.provider;

import android.net.Uri;

/**
 * Uri常量类<br/>
 * provider的path对常规用法应该是这样<br/>
 * function/param<br/>
 * 所以function对应实体，param即为对应的_id
 */
public interface ProviderConstants {
    /**
     * Authorities授权机构
     */
    static final String AUTHORITY = "com.u17.comic.phone";


    /**
     * DownLoadTask 对应的content_uri
     */
    static final String DOWNLOAD_TASK_PATH = "DownLoadTask";

    /**
     * com.u17.comic.phone/DownLoadTask/*
     */
    static final String DOWNLOAD_TASK_ALL_PATH_PATTERN = DOWNLOAD_TASK_PATH + "/*";

    /**
     * DownLoadTask 单项对应的path
     */
    static final String DOWNLOAD_TASK_ITEM_PATH = DOWNLOAD_TASK_PATH + "/%d";



    /**
     * DownLoadComicInfo 对应的content_uri
     */
    static final String DOWNLOAD_COMIC_INFO_PATH = "DownLoadComicInfo";
    /**
     * FavoriteList 对应的content_uri
     */
    static final String FAVORITE_LIST_ITEM_PATH = "FavoriteListItem";

    /**
     * 前缀
     */
    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * 所有DownLoadComicInfo
     */
    static final String DOWNLOAD_COMIC_INFO_ALL_PATH = DOWNLOAD_COMIC_INFO_PATH + "/*";

    /**
     * DownLoadComicInfo 单项对应的path
     */
    static final String DOWNLOAD_COMIC_INFO_ITEM_PATH = DOWNLOAD_COMIC_INFO_PATH + "/%d";


    /**
     * DownLoadTask 列表 标识符
     */
    static final int DOWNLOAD_TASK_DIR = 20002;
    /**
     * DownLoadTask 单项标识符
     */
    static final int DOWNLOAD_TASK_ITEM = 20001;
    /**
     * FavoriteListItem 列表 标识符
     */
    static final int FAVORITE_LIST_DIR = 30002;
    /**
     * FavoriteListItem 单项标识符
     */
    static final int FAVORITE_ITEM = 30001;

    /**
     * DownLoadComicInfo 列表 标识符
     */
    static final int DOWNLOAD_COMIC_INFO_DIR = 10002;
    /**
     * DownLoadComicInfo 单项标识符
     */
    static final int DOWNLOAD_COMIC_INFO_ITEM = 10001;

}
