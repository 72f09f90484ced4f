package com.fenrotor.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.Bean;
import com.fenrotor.core.db.domain.PartBean;
import com.fenrotor.core.error.U17DbException;

/**
 * 在实体对应的数据库上执行sql，参数用?绑定
 */
public class DaoUtil<T> {

    private final SQLDataBaseManager manager;
    private final SimpleSqlOperator operator = new SimpleSqlOperator();
    private Bean bean;

    public DaoUtil(SQLDataBaseManager manager, Bean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    /**
     * Later calls go to this PartBean's database and table instead of the bean passed to the
     * constructor.
     */
    public void setBeanParam(PartBean bean) {
        this.bean = bean;
    }

    /** 实体类全名 */
    public String getBeanName() {
        return bean.getName();
    }

    /** 表名 */
    public String getBeanSimpleName() {
        return bean.getSimpleName();
    }

    public SQLiteDatabase getWriteDataBase() {
        return manager.getWriteDB(bean);
    }

    /**
     * A null handle and any failure from the operator both become U17DbException. Only the message
     * is kept, not the cause.
     */
    private Cursor exec(SQLiteDatabase db, String sql, String[] params) throws U17DbException {
        if (db == null) {
            throw new U17DbException("can not open database of " + getBeanName());
        }
        try {
            return operator.execSql(db, sql, params);
        } catch (Exception e) {
            throw new U17DbException(e.getMessage());
        }
    }

    public Cursor execReadSql(String sql, String[] params) throws U17DbException {
        return exec(manager.getReadDB(bean), sql, params);
    }

    public void execWriteSql(String sql, String[] params) throws U17DbException {
        exec(manager.getWriteDB(bean), sql, params);
    }

    /** 在写句柄上执行，select语句返回游标 */
    public Cursor execWriteSqlReturnCurce(String sql, String[] params) throws U17DbException {
        return exec(manager.getWriteDB(bean), sql, params);
    }

    /**
     * The helper is also removed from the manager's cache, so the next call opens a new one.
     */
    public void closeConnect() {
        manager.close(bean);
    }
}
