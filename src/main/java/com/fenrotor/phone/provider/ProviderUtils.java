/*
 * Client-side helpers that go through the ContentResolver. They read entity tables into cursors or
 * model lists, register and unregister ContentObservers on the download-task URI, and send change
 * notifications for single task or comic-info items. getUriForModel maps an entity class to a
 * path, queryList builds on queryCursor, and ClassUtil turns returned cursors into model objects
 * by class name. Notifications target item URIs below the task path, which an observer registered
 * on that path with descendants enabled also receives.
 */
package com.fenrotor.phone.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.db.entity.FavoriteListItem;

import java.util.List;

/**
 * Provider使用的一些工具方法<br/>
 */
public class ProviderUtils implements ProviderConstants {
    private static String TAG = ProviderUtils.class.getSimpleName();

    /**
     * 获取对应表的List对象
     *
     * @param clazz
     */
    public static List<AbstractBaseModel> queryList(Class clazz, Context context) {
        // No filter, arguments or sort order are passed, so the rows returned depend only on the
        // table the class maps to.
        Cursor c = queryCursor(clazz, context, "", new String[] {}, "");
        List<AbstractBaseModel> list = null;
        // A null or already closed cursor leaves the result null rather than an empty list, so
        // callers must check for null.
        if (c != null && !c.isClosed()) {
            list = ClassUtil.cursorToList(c, clazz.getName());
            // The cursor is closed right after conversion, so the returned list must not depend on
            // it.
            c.close();
        }
        return list;
    }

    /**
     * 根据class获取指定的数据库的对象
     *
     * @param clazz
     * @param context
     * @return
     */
    public static AbstractBaseModel queryModel(Class clazz,
            Context context) {
        // getUriForModel builds a path without a trailing id, so the id is normally -1 and no
        // query runs.
        Uri uri = getUriForModel(clazz);
        int id;
        try {
            id = (int) ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            id = -1;
        }
        AbstractBaseModel model = null;
        if(id != -1) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "" }, "id=",
                    new String[] { id + "" }, "");
            if (cursor != null && !cursor.isClosed()) {
                model = ClassUtil.cursorToModel(cursor, clazz.getName());
                cursor.close();
            }
        }

        return model;
    }



    /**
     * Synchronized on the ProviderUtils class, so concurrent callers of this method run one at a
     * time. The returned cursor belongs to the caller, who must close it.
     */
    public static synchronized Cursor queryCursor(Class clazz, Context context, String selection,
            String[] selectionArgs, String sortOrder) {
        Uri uri = getUriForModel(clazz);
        return context.getContentResolver().query(uri, new String[] { "" }, selection,
                selectionArgs, sortOrder);
    }

    /**
     * 注销监听
     *
     * @param context
     */
    public static void unregisterObserver(Context context, ContentObserver contentObserver) {
        // Null arguments are ignored instead of causing an exception.
        if (context != null && contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * 注册下载任务监听
     *
     * @param context
     */
    public static void registerTaskObserver(Context context, ContentObserver contentObserver) {
        if (context != null && contentObserver != null) {
            // Watches the bare download-task path, so changes to any task item notified under it
            // also arrive.
            registerObserver(context, contentObserver, ProviderUris.getDownloadTaskUri());
        }
    }

    /**
     * 注册下载任务监听
     *
     * @param context
     */
    public static void registerTaskPatternObserver(Context context, ContentObserver contentObserver) {
        if (context != null && contentObserver != null) {
            registerObserver(context, contentObserver, ProviderUris.getDownloadTaskUri());
        }
    }

    private static void registerObserver(Context context, ContentObserver contentObserver, Uri uri) {
        // Observers also hear of the items under uri, which notifyTaskChanged notifies.
        if (context != null && contentObserver != null) {
            context.getContentResolver().registerContentObserver(uri, true, contentObserver);
        }
    }

    /**
     * 通知更新
     *
     * @param context
     */
    public static void notifyTaskChanged(Context context, int id) {
        // Ids of zero or below send nothing. For id 7, .../DownLoadTask/7 is notified, which
        // reaches observers registered on .../DownLoadTask.
        if (context != null && id > 0) {
            notifyUriChanged(context, ProviderUris.getDownloadTaskItemUri(id));
        }
    }

    /**
     * 通知更新
     *
     * @param context
     */
    public static void notifyComicInfoChanged(Context context, int comicId) {
        if (context != null && comicId > 0) {
            notifyUriChanged(context, ProviderUris.getDownloadComicInfoItemUri(comicId));
        }
    }/**
     * 通知更新
     * @param context
     * @param uri
     */
    private static void notifyUriChanged(Context context, Uri uri) {
        // Passing null as the originating observer means no registered observer is left out of the
        // notification.
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * 根据类获取对应的uri
     *
     * @param clazz
     */
    private static Uri getUriForModel(Class clazz) {
        // Stays null for any class other than the three entity classes.
        Uri uri = null;
        if (clazz.equals(FavoriteListItem.class)) { // 收藏表
            uri = Uri.parse(AUTHORITY + '/' + FAVORITE_LIST_ITEM_PATH);
        } else if (clazz.equals(DownLoadTask.class)) { // 漫画下载任务表

            uri = Uri.parse(AUTHORITY + '/' + DOWNLOAD_TASK_PATH);
        } else if (clazz.equals(DownLoadComicInfo.class)) { // 漫画详情

            uri = Uri.parse(AUTHORITY + '/' + DOWNLOAD_COMIC_INFO_PATH);
        }
        return uri;
    }
}
