/*
 * Contract for managers that open, close and delete SQLite databases described by a Bean and
 * report schema upgrades to a caller-supplied listener.
 */
package com.fenrotor.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.Bean;

public interface SQLDataBaseManager {

    /**
     * 获取读取句柄
     */
    SQLiteDatabase  getReadDB(Bean baseBean);

    /**
     * 获取写句柄
     */
    SQLiteDatabase getWriteDB(Bean baseBean);

    /**
     * 关闭所有数据库
     */
    void closeAll();

    /**
     * 关闭数据库
     */
    void close(Bean baseBean);


    /**
     * 删除数据库
     */
    void delte(Bean baseBean);


    void setUpdateListener(UpdateListener updateListener);

    /**
     * Looks up a configured bean by name; returns null when nothing matches.
     */
    Bean getBeanConfig(String mulandBeanName);
    public interface UpdateListener{
        /**
         * Called during an upgrade with the database's full name; its boolean result is handed
         * back to the helper doing the upgrade.
         */
        boolean onUpgrade(SQLiteDatabase db,
                          String name,
                          int oldVersion,
                          int newVersion,
                          String[] sqlLines);
    }
}
