/*
 * Wraps one SQLite database: it gives out read and write handles, closes or deletes the database,
 * and reports open, create and upgrade events to a listener.
 */
package com.fenrotor.core.db;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteHelper {

    /**
     * Handle used for queries; the manager also reads its lock state for logging.
     */
    public  SQLiteDatabase getReadHanlder();

    public SQLiteDatabase getWriteHandler();

    public void close();

    /**
     * Removes the database; PartSQLDataBaseManager drops its cached helper right after calling
     * this.
     */
    public void delete();

    /**
     * 设置数据库监听
     */
    void setSqliteListener(SQLiteListener listener);

    /**
     * 数据库监视接口
     */
    interface SQLiteListener{
        /**
         * 打开数据库
         */
        public void onOpen(SQLiteDatabase db);

        /**
         * 创建数据库
         */
        public void onCreate(SQLiteDatabase db);

        /***
         * 更新数据库接口定义
         */
        public boolean onUpgrade(
                                 SQLiteDatabase db,
                                 int oldVersion,
                                 int newVersion,
                                 String[] sqls);
    }
}
