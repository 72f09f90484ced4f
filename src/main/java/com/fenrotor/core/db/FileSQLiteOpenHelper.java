package com.fenrotor.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.IoUtil;
import com.fenrotor.phone.log.LogUtil;

/**
 * 一个辅助类管理数据库创建和版本管理.
 * 这个类接收 版本号 (参见 getVersion())
 * 如果在之前的版本 当前版本比较 能够自定义的回调函数
 * {@link #onCreate}, {@link #onUpgrade} and {@link #onOpen} 创建、
 * 更新和打开的数据库
 */
public abstract class FileSQLiteOpenHelper {
    private static final String TAG = FileSQLiteOpenHelper.class.getSimpleName();
    private final Context mContext;
    private final String mPath;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;
    private boolean isDebug = false;
    private SQLiteDatabase mDatabase = null;
    private boolean mIsInitializing = false;

    /**
     * 创建辅助类来管理数据库创建和版本管理.
     *
     * @param context 应用上下文
     * @param path    sdcard上创建数据库存放的相对path
     * @param name    要打开或创建的数据库名称
     * @param factory 一个可选的cursor工厂 (根据需要返回null)
     * @param version 数据库模式的版本号  (启动版本从 1)
     */
    public FileSQLiteOpenHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory,
                                int version) {
        // SQLite's user_version of 0 means a fresh file, so schema versions start at 1.
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
        mPath = path;
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * Once opened successfully, the database is cached, so you can
     * call this method every time you need to write to the database.
     * (Make sure to call {@link #close} when you no longer need the database.)
     * <p/>
     * <p class="caution">Database upgrade may take a long time, you
     * should not call this method from the application main thread, including
     * from {@link android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
     *
     * @return a read/write database object valid until {@link #close} is called,
     * or null if the database file could not be created or opened
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // The cached connection is reused only if it is open and writable. A cached read-only one
        // is replaced below.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }
        // onCreate, onUpgrade or onOpen calling back into this helper would otherwise recurse
        // without end.
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            // errors while creating or opening the file are only logged
            try {
                boolean needCreate = false;
                String dbPath = mPath;
                if (!IoUtil.fileExists(dbPath, mName)) {
                    if (IoUtil.create(dbPath, mName)) {
                        needCreate = true;
                    } else {
                        // Returns null when the file cannot be created; callers must handle a null
                        // database.
                        return db;
                    }
                }
                // The path is plain concatenation, so mPath must end with a separator.
                db = SQLiteDatabase.openOrCreateDatabase(dbPath + mName, mFactory);
                // A version of 0 means onCreate has not yet completed on this file.
                if (needCreate || db.getVersion() == 0) {
                    db.beginTransaction();
                    try {
                        onCreate(db);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "create db file error");
                e.printStackTrace();
                return null;
            }
            int version = db.getVersion();
            if (version < mNewVersion) {
                // The upgrade and version bump share one transaction, so a failed onUpgrade leaves
                // the old version and is retried on the next open.
                db.beginTransaction();
                try {
                    // A version of 0 after onCreate means a new file. The schema is already
                    // current, so only the version is stamped, with no upgrade.
                    if (version != 0) {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;

        } finally {
            mIsInitializing = false;
            if (success) {
                // The previous connection, possibly read-only, is closed only once the new one
                // opened fully.
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {
                    }
                }
                mDatabase = db;
            } else if (db != null) {
                db.close();
            }
        }
        return db;
    }

    /**
     * Create and/or open a database.  This will be the same object returned by
     * {@link #getWritableDatabase} unless some problem, such as a full disk,
     * requires the database to be opened read-only.  In that case, a read-only
     * database object will be returned.  If the problem is fixed, a future call
     * to {@link #getWritableDatabase} may succeed, in which case the read-only
     * database object will be closed and the read/write object will be returned
     * in the future.
     * <p/>
     * <p class="caution">Like {@link #getWritableDatabase}, this method may
     * take a long time to return, so you should not call it from the
     * application main thread, including from
     * {@link android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
     *
     * @return a database object valid until {@link #getWritableDatabase}
     * or {@link #close} is called.
     * @throws android.database.sqlite.SQLiteException if the database cannot be opened
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (mName == null)
                throw e; // Can't open a temp database read-only!
            LogUtil.errorWithThrowable(TAG, "Couldn't open " + mName + " for writing (will try read-only):", e);
        }
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            // The read-only fallback opens from the app database directory, not from mPath where
            // the writable copy lives.
            String path = mContext.getDatabasePath(mName).getPath();
            db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot be migrated, so a version mismatch fails instead of
            // opening a stale schema.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " +
                        mNewVersion + ": " + path);
            }
            onOpen(db);
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            // Closes the handle only when it was not handed out, meaning a version check or onOpen
            // threw.
            if (db != null && db != mDatabase) {
                db.close();
            }
        }
    }

    public synchronized void delete() {
        close();
        // Files are removed only while external storage is mounted. The rollback journal is
        // deleted with the database.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                IoUtil.delete(mPath, mName);
                IoUtil.delete(mPath, (mName + "-journal"));
            } catch (U17NoSDCardException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭所有打开的数据库对象
     */
    public synchronized void close() {
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        if (mDatabase != null) {
            // A database held by other threads is left open, and mDatabase stays set, so a later
            // close may succeed.
            if (mDatabase.isDbLockedByOtherThreads()) {
                LogUtil.error(TAG, "db is locked");
            } else if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
                mDatabase = null;
            }

        }

    }

    /**
     * 在数据库文件第一次创建时调用onCreate。
     *
     * @param db 数据库.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 调用onUpgrade()方法当数据库需要迁移到新的版本.这个方法应该删除表或索引并创建新的数据库
     *
     * @param db         数据库.
     * @param oldVersion 数据库之前的版本.
     * @param newVersion 新的数据库版本.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 打开数据库时调用. 应用程序还可以使用这个执行数据库初始化
     *
     * @param db 数据库.
     */
    public void onOpen(SQLiteDatabase db) {
    }

}
