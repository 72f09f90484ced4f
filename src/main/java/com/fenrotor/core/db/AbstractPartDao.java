/*
 * Stores model objects of type T in separate databases, choosing one by the value of a partition
 * field named in the registered bean configuration. The constructor copies the registered
 * PartBean's name, version and partition field name into a private PartBean and hands it to a
 * DaoUtil. Each data call first runs initBean with the partition value; when that value changes,
 * the current connection is closed and util is pointed at the new partition. SQL is then built
 * against util: reads map cursors to lists through ClassUtil, and writes build INSERT or UPDATE
 * statements from the model's JSON keys. PartSQLDataBaseManager must be initialized before any
 * instance is constructed.
 */
package com.fenrotor.core.db;

import android.database.Cursor;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.db.domain.Bean;
import com.fenrotor.core.db.domain.PartBean;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.log.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must name T concretely in their extends clause, because getEntityClass reads it from
 * the generic superclass; otherwise it yields null and the constructor fails on getName.
 */
public class AbstractPartDao<T extends AbstractBaseModel> implements Dao<T> {

    private static final String TAG = AbstractPartDao.class.getSimpleName();

    protected DaoUtil<T> util = null;
    /**
     * This is a per-instance copy of the registered configuration whose partition value changes
     * from call to call, so setting that value here leaves the bean held by the manager untouched.
     */
    private PartBean bean = null;

    public AbstractPartDao() {
        PartSQLDataBaseManager manager = PartSQLDataBaseManager.getInstance();
        if (!manager.isInited()) {
            throw new IllegalArgumentException("part manager is not init");
        }
        String beanName = getEntityClass().getName();
        Bean bean = manager.getBeanConfig(beanName);
        if (bean == null) throw new IllegalArgumentException(beanName + " is nor writed in database.xml");
        // The registered config must be a PartBean; a plain Bean fails this cast with
        // ClassCastException.
        PartBean regBean = (PartBean) bean;
        this.bean = new PartBean();
        this.bean.setName(beanName);
        this.bean.setVersion(regBean.getVersion());
        this.bean.setDivFieldName(regBean.getDivFieldName());
        util = new DaoUtil<T>(manager, this.bean);
    }

    /**
     * Reads the partition value from the model's JSON; a null value throws before any connection
     * is closed or switched.
     */
    private void initBean(T data) {
        String divValue = getDivValue(data);
        if (divValue == null) throw new IllegalArgumentException("no div field value,can not open db");
        initBean(divValue);


    }


    /**
     * Values compare case-insensitively, so "A" followed by "a" keeps the open connection. A
     * different value closes the old connection before util is given the new value, so util never
     * keeps a handle to the previous partition's database.
     */
    private void initBean(String divValue) {
        if (bean.getDivFieldValue() != null) {
            if (bean.getDivFieldValue().equalsIgnoreCase(divValue)) return;
            LogUtil.debug(TAG, "initBean:" + divValue + " oldvalue:" + bean.getDivFieldValue() + " class:" + this);
            util.closeConnect();

        }
        bean.setDivFieldValue(divValue);
        util.setBeanParam(bean);

    }


    /**
     * Selects the partition first, so bean carries divValue when it is passed to the manager's
     * delte.
     */
    public void deleteTable(String divValue) {
        initBean(divValue);
        PartSQLDataBaseManager.getInstance().delte(bean);
    }


    @Override
    public boolean delete(String partValue) {
        throw new IllegalArgumentException("part dao did not support this method");

    }

    public boolean deleteAll() {
        return false;
    }

    /**
     * Routes to the data's own partition and deletes by id. Returns true once the statement is
     * issued and false only for null data.
     */
    @Override
    public boolean delete(T data) throws U17DbException {
        boolean action = false;
        if (data != null) {
            initBean(data);
            String sql = "DELETE FROM " + util.getBeanSimpleName() + " WHERE id=?";
            util.execWriteSql(sql, new String[]{data.getId().toString()});
            action = true;
        }
        return action;
    }

    /**
     * Looks up data's id in data's partition and returns the first matching row. Returns null when
     * data is null, the cursor is null or closed, or no row matches.
     */
    public T get(T data) throws U17DbException {
        T reply = null;
        if (data != null) {
            initBean(data);
            String sql = "SELECT * FROM " + util.getBeanSimpleName() + " WHERE id=?";
            Cursor cursor = util.execReadSql(sql, new String[]{data.getId().toString()});
            List<T> replys = null;
            if (cursor != null && !cursor.isClosed()) {
                replys = ClassUtil.cursorToList(cursor, util.getBeanName());
                cursor.close();
            }
            if (!DataTypeUtils.isEmpty(replys)) {
                reply = replys.get(0);
            }
        }
        return reply;
    }

    @Override
    public T get(String partValue) {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public List<T> getList() {
        throw new IllegalArgumentException("part dao did not support this method");
    }


    /**
     * 利用动态数据表进行分库的示例
     *
     * @param partValue 分库字段的值
     */
    public List<T> getList(String partValue) throws U17DbException {
        // Returns null, not an empty list, when the cursor is null or already closed.
        List<T> reply = null;
        initBean(partValue);
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        Cursor cursor = util.execReadSql(sql, null);
        if (cursor != null && !cursor.isClosed()) {
            reply = ClassUtil.cursorToList(cursor, util.getBeanName());
            cursor.close();
        }
        return reply;
    }

    /**
     * 利用动态数据表进行分库的示例
     *
     * @param selection     例如  WHERE nick=?
     * @param selectionArgs 例如 new String[] { "fbi" }
     */
    public List<T> getList(String partValue, String selection, String[] selectionArgs) throws U17DbException {
        // selection is appended verbatim after the table name, so it must carry its own WHERE
        // keyword, as in "WHERE nick=?".
        List<T> reply = null;
        initBean(partValue);
        Cursor cursor = getCursor(selection, selectionArgs, null, null, null);
        if (cursor != null && !cursor.isClosed()) {
            reply = ClassUtil.cursorToList(cursor, util.getBeanName());
            cursor.close();
        }
        return reply;
    }


    /**
     * 利用动态数据表进行分库的示例
     *
     * @param selection     例如  WHERE nick=?
     * @param selectionArgs 例如 new String[] { "fbi" }
     */
    public List<T> getList(String partValue, String selection, String[] selectionArgs, String orderBy) throws U17DbException {
        // orderBy is also a full clause, such as "ORDER BY id DESC", and goes after the selection.
        List<T> reply = null;
        initBean(partValue);
        Cursor cursor = getCursor(selection, selectionArgs, null, null, orderBy);
        if (cursor != null && !cursor.isClosed()) {
            reply = ClassUtil.cursorToList(cursor, util.getBeanName());
            cursor.close();
        }
        return reply;
    }


    /**
     * Starts from "SELECT * FROM <table>" and appends each non-empty clause after a space. having
     * is used only when groupBy is non-empty. For example, selection "WHERE nick=?" with orderBy
     * "ORDER BY id" gives "SELECT * FROM Name WHERE nick=? ORDER BY id".
     */
    private Cursor getCursor(String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
            throws U17DbException {
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        if (!DataTypeUtils.isEmpty(selection)) sql += " " + selection;
        if (!DataTypeUtils.isEmpty(groupBy)) {
            sql += " " + groupBy;
            if (!DataTypeUtils.isEmpty(having)) sql += having;
        }
        if (!DataTypeUtils.isEmpty(orderBy)) {
            sql += " " + orderBy;
        }
        Cursor cursor = util.execReadSql(sql, selectionArgs);
        return cursor;
    }


    @Override
    public long getCount() {
        throw new IllegalArgumentException("part dao did not support this method");
    }


    /**
     * Returns false for null data, or when saveOrUpdate throws U17DbException, which is printed
     * and not rethrown.
     */
    @Override
    public boolean insert(T data) {
        boolean action = false;
        if (data != null) {
            initBean(data);
            try {
                saveOrUpdate(true, data);
                action = true;
            } catch (U17DbException e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    @Override
    public boolean update(T data) {
        boolean action = false;
        if (data != null) {
            initBean(data);
            try {
                saveOrUpdate(false, data);
                action = true;
            } catch (U17DbException e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Walks the JSON keys in iteration order, adding each column and its string value at the same
     * position, so the columns line up with the ? arguments. For example, keys id,name on insert
     * give "INSERT INTO Cls(id,name) VALUES(?,?)" with args [id,name]. On update, id is skipped,
     * giving "UPDATE Cls SET name=? WHERE id=?".
     */
    private void saveOrUpdate(boolean isInsert, T data) throws U17DbException {
        List<String> attributeValue = new LinkedList<String>();
        int counter = 0;
        String fieldString = "";
        String placeString = "";
        JSONObject json = data.toJSON();
        for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            // On update, id is not a SET column; it is bound to the WHERE clause instead.
            if (false == isInsert && key.equals("id")) continue;
            if (counter != 0) {
                fieldString += ",";
                if (isInsert) placeString += ",";
            }
            fieldString += isInsert ? key : key + "=?";
            if (isInsert) placeString += "?";
            try {
                Object value = json.get(key);
                // Dates are converted through DataTypeUtils.date2String, so they are stored in
                // that string form rather than in Date.toString form.
                if (value instanceof Date) {
                    value = DataTypeUtils.date2String((Date) value);
                }
                attributeValue.add(value.toString());
            } catch (JSONException e) {
                LogUtil.error(TAG, e.getMessage());
            }
            counter++;
        }
        String sql;
        if (isInsert) {
            sql = "INSERT INTO " + data.getClass().getSimpleName() + "(" + fieldString + ") VALUES(" + placeString + ")";
        } else {
            // id goes last because the WHERE placeholder follows all SET placeholders.
            attributeValue.add(data.getId().toString());
            sql = "UPDATE " + data.getClass().getSimpleName() + " SET " + fieldString + " WHERE id=?";
        }
        String[] attrs = new String[attributeValue.size()];
        attrs = attributeValue.toArray(attrs);
        util.execWriteSql(sql, attrs);
    }


    protected Class<? extends AbstractBaseModel> getEntityClass() {
        return getGenericClass(getClass(), 0);
    }

    /**
     * Reads the type argument at index from classz's direct generic superclass. Returns null when
     * that superclass is not parameterized.
     */
    protected Class getGenericClass(Class classz, int index) {
        Type type = classz.getGenericSuperclass();
        Class result = null;
        if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            if (params != null && params.length >= index - 1) {
                result = (Class) params[index];
            }
        }
        return result;
    }

    /**
     * Creates an instance of T through its no-argument constructor. Logs and returns null on any
     * failure.
     */
    protected Object getEntityObject() {
        Class<? extends AbstractBaseModel> cls = getEntityClass();
        Object obj = null;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
        return obj;
    }

    /**
     * 批量插入数据，使用事物模式
     *
     * @param datas 要插入的数据
     */
    @Override
    public boolean insert(List<T> datas) {
        boolean action = false;
        if (!DataTypeUtils.isEmpty(datas)) {
            // Items are grouped by partition in list order. Each time an item's partition differs
            // from the current one, the current transaction ends (committed or rolled back) and a
            // new one begins on the new partition. For example, A,B,A uses three transactions. If
            // the second insert in A,A,B fails, A rolls back, B commits, and the method returns
            // false.
            initBean(datas.get(0));
            util.getWriteDataBase().beginTransaction();
            action = true;
            boolean partOk = true;
            for (T t : datas) {
                if (!bean.getDivFieldValue().equalsIgnoreCase(getDivValue(t))) {
                    // The transaction must end before initBean, because initBean closes the
                    // connection when the partition changes.
                    if (partOk) util.getWriteDataBase().setTransactionSuccessful();
                    util.getWriteDataBase().endTransaction();
                    initBean(t);
                    util.getWriteDataBase().beginTransaction();
                    partOk = true;
                }
                // insert(t) calls initBean again, but that returns at once because the partition
                // already matches.
                if (!insert(t)) {
                    partOk = false;
                    action = false;
                }
            }
            // Each partition's rows share one transaction, which is marked successful only if
            // every insert(t) in it reported success through its return value.
            if (partOk) util.getWriteDataBase().setTransactionSuccessful();
            util.getWriteDataBase().endTransaction();
        }
        return action;
    }

    /**
     * JSONObject.get throws when the key is absent, so a missing partition field surfaces as
     * IllegalArgumentException.
     */
    private String getDivValue(T data) {
        try {
            Object obj = data.toJSON().get(bean.getDivFieldName());
            return obj == null ? null : obj.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("no field value parse error");
        }
    }

    @Override
    public boolean update(List<T> data) {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    /**
     * Closes only after some call has set a partition value.
     */
    public void close() {
        if (bean.getDivFieldValue() != null) {
            util.closeConnect();
        }
    }

    /**
     * Switches to partValue, closing any other open partition, and then closes that one too.
     */
    public void close(String partValue) {
        initBean(partValue);
        util.closeConnect();
    }


}
