/*
 * Maps entity classes to database rows by reflection. getProperties scans a class once, caches the
 * result per class, and pairs each readable and writable string, number or boolean property with
 * its reader and writer. rowToModel matches cursor column names to those properties ignoring case
 * and writes converted values. cursorToList and cursorToModel apply this to a whole cursor or one
 * row and return null on any error, and columnDefinition turns a property into an SQL column for
 * table creation.
 */
package com.fenrotor.core.util;

import android.database.Cursor;

import com.fenrotor.core.db.domain.AbstractBaseModel;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体类与数据库行之间的反射转换。实体的列 = 有get/set的属性和public字段(数字、字符串、布尔)，
 * 列名为属性名的大写形式
 */
public class ClassUtil {

    private static final Map<Class<?>, Map<String, AccessibleObject[]>> PROPERTIES =
            new ConcurrentHashMap<Class<?>, Map<String, AccessibleObject[]>>();

    /** 属性名 -> {读取的Method或Field, 写入的Method或Field} */
    public static Map<String, AccessibleObject[]> getProperties(Class<?> c) {
        // Two threads may build the map for the same class at once; the later put replaces the
        // earlier one.
        Map<String, AccessibleObject[]> props = PROPERTIES.get(c);
        if (props != null) {
            return props;
        }
        props = new LinkedHashMap<String, AccessibleObject[]>();
        for (Method getter : c.getMethods()) {
            String n = getter.getName();
            Class<?> type = getter.getReturnType();
            // getX gives X, and isX counts only for boolean or Boolean; getClass drops out below
            // because Class is not a column type.
            String p = n.startsWith("get") ? n.substring(3)
                    : n.startsWith("is") && box(type) == Boolean.class ? n.substring(2) : "";
            if (p.length() == 0 || getter.getParameterTypes().length != 0
                    || Modifier.isStatic(getter.getModifiers()) || !isColumnType(type)) {
                continue;
            }
            for (Method setter : c.getMethods()) {
                // Types are compared after boxing, so getCount returning int pairs with setCount
                // taking Integer.
                if (setter.getName().equals("set" + p) && setter.getParameterTypes().length == 1
                        && box(setter.getParameterTypes()[0]) == box(type)) {
                    // The key lowers the first letter, e.g. getChapterId gives chapterId.
                    props.put(Character.toLowerCase(p.charAt(0)) + p.substring(1), new AccessibleObject[]{getter, setter});
                    break;
                }
            }
        }
        for (Field f : c.getFields()) {
            // A public field is added only when no property with the same name in any case exists,
            // so a getter and setter pair wins over a field.
            if (!Modifier.isStatic(f.getModifiers()) && isColumnType(f.getType()) && findKey(props, f.getName()) == null) {
                // A field serves as both reader and writer.
                props.put(f.getName(), new AccessibleObject[]{f, f});
            }
        }
        PROPERTIES.put(c, props);
        return props;
    }

    public static Class<?> box(Class<?> t) {
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        return t;
    }

    private static boolean isColumnType(Class<?> t) {
        t = box(t);
        return t == String.class || t == Integer.class || t == Long.class || t == Boolean.class
                || t == Float.class || t == Double.class;
    }

    private static String findKey(Map<String, ?> props, String name) {
        for (String key : props.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /** 属性的类型 */
    public static Class<?> typeOf(AccessibleObject reader) {
        return reader instanceof Method ? ((Method) reader).getReturnType() : ((Field) reader).getType();
    }

    public static Object getValue(Object obj, AccessibleObject reader) throws Exception {
        return reader instanceof Method ? ((Method) reader).invoke(obj) : ((Field) reader).get(obj);
    }

    private static void setValue(Object obj, AccessibleObject writer, Object value) throws Exception {
        if (writer instanceof Method) {
            ((Method) writer).invoke(obj, value);
        } else {
            ((Field) writer).set(obj, value);
        }
    }

    private static Object readColumn(Cursor cursor, int i, Class<?> type) {
        // SQL NULL returns null whatever the property type.
        if (cursor.isNull(i)) return null;
        type = box(type);
        if (type == Integer.class) return cursor.getInt(i);
        if (type == Long.class) return cursor.getLong(i);
        // Booleans are stored as integers, and any non-zero value reads as true.
        if (type == Boolean.class) return cursor.getInt(i) != 0;
        if (type == Float.class) return cursor.getFloat(i);
        if (type == Double.class) return cursor.getDouble(i);
        return cursor.getString(i);
    }

    private static AbstractBaseModel rowToModel(Cursor cursor, Class<?> c) throws Exception {
        // Needs a no-argument constructor and a subclass of AbstractBaseModel; otherwise the
        // exception makes the callers return null.
        AbstractBaseModel model = (AbstractBaseModel) c.newInstance();
        Map<String, AccessibleObject[]> props = getProperties(c);
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Matching ignores case, so the upper-case names from columnDefinition find camel-case
            // properties; unmatched columns are skipped.
            String key = findKey(props, cursor.getColumnName(i));
            if (key != null) {
                AccessibleObject[] prop = props.get(key);
                Object value = readColumn(cursor, i, typeOf(prop[0]));
                // null can't be assigned to a primitive, so such a property keeps its default
                // value.
                if (value != null || !typeOf(prop[0]).isPrimitive()) {
                    setValue(model, prop[1], value);
                }
            }
        }
        return model;
    }

    /** 游标所有行转成实体列表，出错时返回null */
    @SuppressWarnings("unchecked")
    public static <T> List<T> cursorToList(Cursor cursor, String className) {
        try {
            Class<?> c = Class.forName(className);
            List<T> list = new ArrayList<T>();
            // Rewinds to before the first row so every row is read, whatever the cursor's position
            // was.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                list.add((T) rowToModel(cursor, c));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 游标的当前行(未移动过时为第一行)转成实体，没有数据时返回null */
    public static AbstractBaseModel cursorToModel(Cursor cursor, String className) {
        try {
            // A cursor that was never moved goes to its first row; an empty cursor or one past the
            // end gives null.
            if (cursor == null || (cursor.isBeforeFirst() && !cursor.moveToFirst()) || cursor.isAfterLast()) {
                return null;
            }
            return rowToModel(cursor, Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 建表语句中各列的定义，如 "CHAPTERID INTEGER" */
    public static String columnDefinition(String property, AccessibleObject reader) {
        Class<?> t = box(typeOf(reader));
        // Example: a long property chapterId gives CHAPTERID INTEGER; booleans also become
        // INTEGER.
        String sqlType = t == String.class ? "TEXT" : t == Float.class || t == Double.class ? "REAL" : "INTEGER";
        return property.toUpperCase(Locale.US) + " " + sqlType;
    }
}
