package com.fenrotor.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.db.domain.Bean;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.log.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 不分库实体的DAO，实体类取自子类的泛型参数，表名为实体类名。
 * selection等片段自带关键字，如 "WHERE nick=?"
 */
public abstract class AbstractNormalDao<T extends AbstractBaseModel> implements Dao<T>, AdvanceDao<T> {

    private static final String TAG = AbstractNormalDao.class.getSimpleName();

    public static final String DB_EXCEPTION_READ = "读取数据库失败";

    protected DaoUtil<T> util = null;

    /**
     * The manager must be initialized first. A subclass must name the entity directly, as in
     * extends AbstractNormalDao<Foo>. For a deeper subclass, getGenericSuperclass() is not
     * parameterized with the entity, so the cast fails.
     */
    public AbstractNormalDao() {
        SimpleSQLDataBaseManager manager = SimpleSQLDataBaseManager.getInstance();
        if (!manager.isInited()) {
            throw new IllegalArgumentException("simple manager is not init");
        }
        String beanName = ((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0]).getName();
        // The class name is matched against the bean entries of database.xml, ignoring case.
        Bean bean = manager.getBeanConfig(beanName);
        if (bean == null) {
            throw new IllegalArgumentException(beanName + " is not written in database.xml");
        }
        util = new DaoUtil<T>(manager, bean);
    }

    private String table() {
        return util.getBeanSimpleName();
    }

    /**
     * An empty fragment gives "" so no stray space is added. Any other fragment gets one leading
     * space.
     */
    private static String clause(String part) {
        return DataTypeUtils.isEmpty(part) ? "" : " " + part;
    }

    /**
     * having is used only together with groupBy. For example, ("WHERE a=?", null, "HAVING x",
     * "ORDER BY b") gives "SELECT * FROM Foo WHERE a=? ORDER BY b".
     */
    private String select(String selection, String groupBy, String having, String orderBy) {
        String sql = "SELECT * FROM " + table() + clause(selection);
        if (!DataTypeUtils.isEmpty(groupBy)) {
            sql += clause(groupBy) + clause(having);
        }
        return sql + clause(orderBy);
    }

    /**
     * Returns null, not an empty list, when no cursor comes back.
     */
    private List<T> query(String sql, String[] args) throws U17DbException {
        Cursor cursor = util.execReadSql(sql, args);
        List<T> list = null;
        if (cursor != null) {
            list = ClassUtil.cursorToList(cursor, util.getBeanName());
            cursor.close();
        }
        return list;
    }

    /** ContentProvider用：projection不用，总是返回所有列；selection、orderBy按ContentProvider的约定不带WHERE/ORDER BY */
    public Cursor getCursor(String[] projection, String selection, String[] selectionArgs, String orderBy)
            throws U17DbException {
        // The returned cursor stays open, and the caller must close it.
        return util.execReadSql(select(DataTypeUtils.isEmpty(selection) ? null : "WHERE " + selection, null, null,
                DataTypeUtils.isEmpty(orderBy) ? null : "ORDER BY " + orderBy), selectionArgs);
    }

    @Override
    public boolean delete(String tableName) throws U17DbException {
        // The name argument is ignored, and this entity's whole table is cleared.
        return deleteAll();
    }

    @Override
    public boolean deleteAll() throws U17DbException {
        util.execWriteSql("DELETE FROM " + table(), null);
        return true;
    }

    @Override
    public boolean delete(T data) throws U17DbException {
        if (data == null) {
            return false;
        }
        // Returns true even when no row matched the id.
        util.execWriteSql("DELETE FROM " + table() + " WHERE id=?", new String[]{String.valueOf(data.getId())});
        return true;
    }

    @Override
    public boolean delete(String selection, String[] selectionArgs) throws U17DbException {
        util.execWriteSql("DELETE FROM " + table() + clause(selection), selectionArgs);
        return true;
    }

    /** 在一个事务中删除 */
    public boolean deleteList(List<T> datas) throws U17DbException {
        // A null or empty list, or no writable database, returns false and deletes nothing. Each
        // delete(t) runs on the same write handle, so it joins this transaction. A U17DbException
        // from any delete ends the transaction without marking it successful, which undoes the
        // earlier deletes.
        SQLiteDatabase db = util.getWriteDataBase();
        if (DataTypeUtils.isEmpty(datas) || db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (T t : datas) {
                delete(t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public List<T> getList() throws U17DbException {
        return query(select(null, null, null, null), null);
    }

    @Override
    public List<T> getList(String selection, String[] selectionArgs) throws U17DbException {
        return query(select(selection, null, null, null), selectionArgs);
    }

    @Override
    public List<T> getList(String selection, String[] selectionArgs, String orderBy) throws U17DbException {
        return query(select(selection, null, null, orderBy), selectionArgs);
    }

    @Override
    public List<T> getList(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy) throws U17DbException {
        return query(select(selection, groupBy, having, orderBy), selectionArgs);
    }

    @Override
    public T get(String id) throws U17DbException {
        // If several rows share the id, only the first one is returned.
        List<T> list = query(select("WHERE id=?", null, null, null), new String[]{id});
        return DataTypeUtils.isEmpty(list) ? null : list.get(0);
    }

    @Override
    public long getCount() throws U17DbException {
        return getCount(null, null, null, null);
    }

    @Override
    public long getCount(String selection, String[] selectionArgs) throws U17DbException {
        return getCount(selection, selectionArgs, null, null);
    }

    @Override
    public long getCount(String selection, String[] selectionArgs, String groupBy, String having)
            throws U17DbException {
        // The query is wrapped in a subquery, so with groupBy this counts groups rather than rows.
        // Ordering is left out because it cannot change the count.
        Cursor cursor = util.execReadSql("SELECT COUNT(*) FROM (" + select(selection, groupBy, having, null) + ")",
                selectionArgs);
        // A null cursor or an empty result leaves the count at 0.
        long count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    @Override
    public boolean insert(T data) {
        // A null entity returns false without touching the database.
        return data != null && saveOrUpdate(true, data);
    }

    @Override
    public boolean update(T data) {
        return data != null && saveOrUpdate(false, data);
    }

    @Override
    public boolean insert(List<T> datas) {
        return saveOrUpdateAll(true, datas);
    }

    @Override
    public boolean update(List<T> datas) {
        return saveOrUpdateAll(false, datas);
    }

    /**
     * A null element or a failed save makes the result false, but the loop goes on. The
     * transaction is still committed, so every row that did save stays written.
     */
    private boolean saveOrUpdateAll(boolean isInsert, List<T> datas) {
        SQLiteDatabase db = util.getWriteDataBase();
        if (DataTypeUtils.isEmpty(datas) || db == null) {
            return false;
        }
        boolean action = true;
        db.beginTransaction();
        try {
            for (T t : datas) {
                action &= t != null && saveOrUpdate(isInsert, t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return action;
    }

    /**
     * 由实体的JSON生成 "INSERT INTO Foo(a,b) VALUES(?,?)" 或 "UPDATE Foo SET a=?,b=? WHERE id=?"
     */
    private boolean saveOrUpdate(boolean isInsert, T data) {
        // Updating an entity with no id inserts it and then takes the largest id in the table as
        // its id. If reading that id fails, true is still returned and the id stays null.
        if (!isInsert && data.getId() == null) {
            // not stored yet (made in memory): store it, and keep its row id for the next update
            if (!saveOrUpdate(true, data)) {
                return false;
            }
            try {
                Cursor cursor = util.execWriteSqlReturnCurce("SELECT MAX(id) FROM " + table(), null);
                if (cursor.moveToFirst()) {
                    data.setId(cursor.getInt(0));
                }
                cursor.close();
            } catch (U17DbException e) {
                LogUtil.error(TAG, e.getMessage());
            }
            return true;
        }
        List<String> values = new ArrayList<String>();
        StringBuilder fields = new StringBuilder();
        StringBuilder places = new StringBuilder();
        JSONObject json = data.toJSON();
        // toJSON holds only non-null properties. A null field is therefore left out of INSERT, so
        // the column default applies, and is left unchanged by UPDATE.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            // For an update, id goes in the WHERE clause rather than SET. For an insert, an id
            // that is already set is written as given.
            if (!isInsert && key.equals("id")) {
                continue;
            }
            if (fields.length() > 0) {
                fields.append(',');
                places.append(',');
            }
            fields.append(isInsert ? key : key + "=?");
            places.append('?');
            Object value = json.opt(key);
            // Booleans are stored as "1" or "0". Every other value is stored through
            // String.valueOf, e.g. 3.5 becomes "3.5".
            values.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        String sql;
        if (isInsert) {
            sql = "INSERT INTO " + table() + "(" + fields + ") VALUES(" + places + ")";
        } else {
            // With no column besides id, the SQL would read "SET  WHERE", so no statement is run.
            if (fields.length() == 0) {
                return false;
            }
            // The id is appended last to match the trailing "WHERE id=?", which comes after every
            // SET placeholder.
            values.add(data.getId().toString());
            sql = "UPDATE " + table() + " SET " + fields + " WHERE id=?";
        }
        try {
            util.execWriteSql(sql, values.toArray(new String[values.size()]));
            return true;
        } catch (U17DbException e) {
            LogUtil.error(TAG, e.getMessage());
            return false;
        }
    }
}
