package com.fenrotor.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.Bean;
import com.fenrotor.core.db.domain.DataBase;
import com.fenrotor.core.db.domain.SQLiteConfiguration;
import com.fenrotor.core.util.ContextUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 不分库的数据库管理：database.xml中每个bean一个数据库文件，按需打开并缓存其SQLiteHelper
 */
public class SimpleSQLDataBaseManager implements SQLDataBaseManager {

    private static SimpleSQLDataBaseManager instance = null;

    private SQLiteConfiguration config = null;

    private Context context = null;

    private boolean isInited = false;

    /** key: DataBase.getName() */
    private final ConcurrentHashMap<String, SQLiteHelper> dbDic = new ConcurrentHashMap<String, SQLiteHelper>();

    private UpdateListener updateListener = null;

    private SimpleSQLDataBaseManager() {
    }

    public static synchronized SimpleSQLDataBaseManager getInstance() {
        if (instance == null) {
            instance = new SimpleSQLDataBaseManager();
        }
        return instance;
    }

    /**
     * The context is replaced on every call, but database.xml is read only while not initialized.
     * The application context is kept so that no Activity is held.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (!isInited) {
            config = SQLiteConfiguration.getSQLiteConfiguration();
            config.init(context);
            isInited = true;
        }
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Synchronized so that two threads never build two helpers for one database name. Each helper
     * is given only this bean's class name, so on creation it builds only that bean's table.
     */
    private synchronized SQLiteHelper getHelper(final Bean bean) {
        final DataBase db = bean.getDataBase();
        SQLiteHelper helper = dbDic.get(db.getName());
        if (helper == null) {
            helper = new SimpleSQLiteHelper(context, ContextUtil.getDataBasePath(), db.getName(),
                    new String[]{bean.getName()}, null, db.getVersion());
            helper.setSqliteListener(new SQLiteHelper.SQLiteListener() {
                @Override
                public void onOpen(SQLiteDatabase sqLiteDatabase) {
                }

                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                }

                @Override
                public boolean onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion, String[] sqls) {
                    // An upgrade counts as handled only if a listener is set and returns true. The
                    // field is read when the upgrade happens, so setUpdateListener also affects
                    // helpers that already exist.
                    return updateListener != null
                            && updateListener.onUpgrade(sqLiteDatabase, db.getName(), oldVersion, newVersion, sqls);
                }
            });
            dbDic.put(db.getName(), helper);
        }
        return helper;
    }

    @Override
    public SQLiteDatabase getReadDB(Bean bean) {
        return getHelper(bean).getReadHanlder();
    }

    @Override
    public SQLiteDatabase getWriteDB(Bean bean) {
        return getHelper(bean).getWriteHandler();
    }

    @Override
    public void close(Bean bean) {
        // The helper is taken out of the cache before closing, so the next access builds a fresh
        // one.
        SQLiteHelper helper = dbDic.remove(bean.getDataBase().getName());
        if (helper != null) {
            helper.close();
        }
    }

    @Override
    public void delte(Bean bean) {
        getHelper(bean).delete();
        // Dropped from the cache after deletion, so a later access builds a new helper.
        dbDic.remove(bean.getDataBase().getName());
    }

    @Override
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /** 关闭所有数据库，之后需重新init */
    @Override
    public void closeAll() {
        // Cleared first, so new DAOs throw until init runs again. That call then re-reads
        // database.xml.
        isInited = false;
        for (SQLiteHelper helper : dbDic.values()) {
            helper.close();
        }
        dbDic.clear();
    }

    @Override
    public Bean getBeanConfig(String name) {
        // Requires init, since config is null before it. Only bean entries are searched, not
        // partbean. The first match ignoring case wins.
        for (Bean bean : config.getDbBeans()) {
            if (bean.getName().equalsIgnoreCase(name)) {
                return bean;
            }
        }
        return null;
    }
}
