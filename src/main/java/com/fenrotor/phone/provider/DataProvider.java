/*
 * ContentProvider that exposes three entity tables (download comic info, download tasks and
 * favorites) over content URIs built from ProviderConstants. A static UriMatcher turns each path
 * into a dir code for a whole table or an item code for the path plus a numeric id. getType and
 * getModelClass both switch on that code: the first picks a MIME type and the second the
 * AbstractBaseModel subclass. onCreate obtains the DataBaseUtils instance that delete and query
 * depend on, so it has to run first. query hands the caller's arguments to that class's DAO, and
 * delete builds a new model instance, sets its id and passes it to the database helper.
 */
package com.fenrotor.phone.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.error.U17Exception;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.db.entity.FavoriteListItem;

/**
 * 数据提供类
 */
public class DataProvider extends ContentProvider implements ProviderConstants {

    private String tag = DataProvider.class.getSimpleName();//类名

    public static final String itemMimeType = "vnd.android.cursor.item/manageItem";//单个item的返回值
    public static final String dirMimeType = "vnd.android.cursor.dir/manageItem";//多个item的返回值

    /* 数据库操作类 */
    private DataBaseUtils dbUtils;

    /* Uri匹配 */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table registers its bare path under the dir code and path/# under the item code.
        // Because # matches only numeric segments, a path like DownLoadTask/abc matches nothing,
        // and getType then returns null.
        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                DOWNLOAD_COMIC_INFO_PATH /* params path */, DOWNLOAD_COMIC_INFO_DIR);
        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                DOWNLOAD_COMIC_INFO_PATH + "/#" /* params path */,
                DOWNLOAD_COMIC_INFO_ITEM);


        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                DOWNLOAD_TASK_PATH + "/#" /* params path */, DOWNLOAD_TASK_ITEM);
        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                DOWNLOAD_TASK_PATH /* params path */, DOWNLOAD_TASK_DIR);

        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                FAVORITE_LIST_ITEM_PATH /* params path */, FAVORITE_LIST_DIR);
        uriMatcher.addURI(AUTHORITY /* authority 授权机构 */,
                FAVORITE_LIST_ITEM_PATH + "/#" /* params path */, FAVORITE_ITEM);
    }

    @Override
    public boolean onCreate() {
        LogUtil.writeLogToFile(tag + " onCreate()", "provider is inited");
        //新建dbutils
        dbUtils = DataBaseUtils.getInstance(getContext());
        //confirm state
        dbUtils.confirmState();
        //成功
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Stays null for unmatched URIs (NO_MATCH), which delete treats as unrecognised.
        String type = null;

        switch (uriMatcher.match(uri)) {
            case DOWNLOAD_COMIC_INFO_DIR:
            case DOWNLOAD_TASK_DIR:
            case FAVORITE_LIST_DIR:
                type = dirMimeType;
                break;
            case DOWNLOAD_COMIC_INFO_ITEM:
            case DOWNLOAD_TASK_ITEM:
            case FAVORITE_ITEM:
                type = itemMimeType;
                break;
        }
        return type;
    }

    /**
     * The dir and item codes of a table map to the same entity class; any other code, NO_MATCH
     * included, yields null.
     */
    private Class<? extends AbstractBaseModel> getModelClass(int code) {
        Class<? extends AbstractBaseModel> clazz = null;
        switch (code) {
            case FAVORITE_ITEM:
            case FAVORITE_LIST_DIR:
                clazz = FavoriteListItem.class;
                break;
            case DOWNLOAD_TASK_ITEM:
            case DOWNLOAD_TASK_DIR:
                clazz = DownLoadTask.class;
                break;
            case DOWNLOAD_COMIC_INFO_DIR:
            case DOWNLOAD_COMIC_INFO_ITEM:
                clazz = DownLoadComicInfo.class;
                break;

        }
        return clazz;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchCode = uriMatcher.match(uri);
        String type = getType(uri);
        Class<? extends AbstractBaseModel> clazz = getModelClass(matchCode);

        //如果不能识别
        if (clazz == null || type == null || !type.equals(itemMimeType)) {
            // Only item URIs go on to delete; a dir URI such as .../DownLoadTask deletes nothing
            // even though it maps to a class.
            return 0;
        }

        // parseId reads the last path segment, which the matcher's # has already required to be
        // numeric; the long is narrowed to int.
        int id = (int) ContentUris.parseId(uri);

        // 开始删除
        AbstractBaseModel t = null;
        try {
            // Needs an accessible no-argument constructor on the entity class; if reflection
            // fails, the error is logged, t stays null and nothing is deleted.
            t = clazz.newInstance();
        } catch (InstantiationException e) {
            LogUtil.writeLogToFile(tag + " delete", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.writeLogToFile(tag + " delete", e.getMessage());
        }
        if (t != null) {
            t.setId(id);
            dbUtils.delete(t);
        }
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        LogUtil.writeLogToFile(tag + " query favoriteitem", "executed");
        int matchCode = uriMatcher.match(uri);
        Class<? extends AbstractBaseModel> clazz = getModelClass(matchCode);
        Cursor c = null;
        // An unmatched URI leaves clazz null, so the method returns a null cursor. Dir and item
        // URIs alike are answered by the caller's selection, arguments and sort order.
        if(clazz != null) {
            try {
                c = dbUtils.getCorrespondingDao(clazz).getCursor(projection, selection, selectionArgs, sortOrder);
            } catch (U17Exception e) {
                // A failing DAO query is logged and reported as a null cursor instead of being
                // thrown to the caller.
                LogUtil.writeLogToFile(tag + " query", "query failed");
            }
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

}
