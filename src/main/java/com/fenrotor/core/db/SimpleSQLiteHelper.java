package com.fenrotor.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.phone.log.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.util.Map;

/**
 * sd卡上的一个数据库文件，创建时为每个实体建一张表(表名为实体类名，ID为主键)
 */
public class SimpleSQLiteHelper extends FileSQLiteOpenHelper implements SQLiteHelper {

    private static final String TAG = SimpleSQLiteHelper.class.getSimpleName();

    private final String[] beanNames;
    private SQLiteListener listener;

    public SimpleSQLiteHelper(Context context, String path, String name, String[] beanNames,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, path, name, factory, version);
        this.beanNames = beanNames;
    }

    /**
     * Each table is named by the simple class name and has ID INTEGER PRIMARY KEY plus one column
     * per property, skipping id in any case. Because of IF NOT EXISTS, an existing table is never
     * altered, so properties added later get no column here.
     */
    private void createTables(SQLiteDatabase db) {
        for (String beanName : beanNames) {
            try {
                Class<?> c = Class.forName(beanName);
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName())
                        .append("(ID INTEGER PRIMARY KEY");
                for (Map.Entry<String, AccessibleObject[]> e : ClassUtil.getProperties(c).entrySet()) {
                    if (!e.getKey().equalsIgnoreCase("id")) {
                        sql.append(',').append(ClassUtil.columnDefinition(e.getKey(), e.getValue()[0]));
                    }
                }
                db.execSQL(sql.append(')').toString());
            } catch (ClassNotFoundException e) {
                // An entity class that cannot be loaded is logged and skipped, and the other
                // tables are still created.
                LogUtil.error(TAG, "no entity " + beanName);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables exist before the listener's onCreate runs.
        createTables(db);
        if (listener != null) {
            listener.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The listener runs first, so it can migrate or drop tables. createTables then recreates
        // any that are missing. The listener's return value is not used here.
        if (listener != null) {
            listener.onUpgrade(db, oldVersion, newVersion, null);
        }
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) {
            listener.onOpen(db);
        }
    }

    @Override
    public SQLiteDatabase getReadHanlder() {
        return getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWriteHandler() {
        return getWritableDatabase();
    }

    @Override
    public void setSqliteListener(SQLiteListener listener) {
        this.listener = listener;
    }
}
