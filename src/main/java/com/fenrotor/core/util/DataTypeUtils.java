/*
 * Static helpers for emptiness checks over strings, collections, maps, SparseArray, JSONArray and
 * arrays, integer parsing with a default, random ints, email and prefix checks, date formatting
 * with fixed patterns, joining and splitting integer vectors, and json-io round trips that turn
 * objects into UTF-8 JSON bytes and back. str2int and the JSON methods catch their failures and
 * return a default or null instead of throwing. stringToIntVector does not catch its failures.
 */
package com.fenrotor.core.util;

import android.util.SparseArray;

import com.cedarsoftware.util.io.JsonReader;
import com.cedarsoftware.util.io.JsonWriter;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 数据类型的工具方法
 */
public final class DataTypeUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * One shared Random, so repeated calls do not reseed.
     */
    private static final Random RANDOM = new Random();

    private DataTypeUtils() {
    }

    /** null、空字符串、空容器、空数组都算空; a SparseArrayCompat or SparseIntArray only when null (ImageTucaoParser and DownLoadTaskPool fill a new one after this check) */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        if (o instanceof SparseArray) return ((SparseArray<?>) o).size() == 0;
        if (o instanceof JSONArray) return ((JSONArray) o).length() == 0;
        // Any other array type, primitive or object, is checked by reflection.
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        // Any other object, including a sparse container that is not a SparseArray, is never
        // empty.
        return false;
    }

    public static int getIntegerValue(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static int str2int(String s, int defValue) {
        try {
            // Trims first, so " 42 " gives 42. Null, empty or non-numeric input, and values past
            // the int range, all land in the catch and return defValue.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** [min, max] 之间的随机数 */
    public static int getRandom(int min, int max) {
        // The bound passed to nextInt is max - min + 1, so both ends are included: (3, 5) draws
        // from 3, 4 and 5. If max < min, or the range overflows int, the bound is not positive and
        // nextInt throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** 忽略大小写和前导空白 */
    public static boolean startsWith(String s, String prefix) {
        return s != null && s.trim().toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US));
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
        // The date is shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String date2String(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String getTimeFormat(long millis) {
        return format("yyyy-MM-dd", new Date(millis));
    }

    public static String getTimeYMDNoLine(long millis) {
        return format("yyyyMMdd", new Date(millis));
    }

    public static String getTimeYMDHMSWithDots(long millis) {
        return format("yyyy.MM.dd HH:mm:ss", new Date(millis));
    }

    public static String Vector2String(Vector<Integer> vector, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : vector) {
            // The separator goes before every element except the first: [1, 2, 3] with "," gives
            // "1,2,3", and an empty vector gives "".
            if (sb.length() > 0) sb.append(separator);
            sb.append(i);
        }
        return sb.toString();
    }

    public static Vector<Integer> stringToIntVector(String s, String separator) {
        Vector<Integer> vector = new Vector<Integer>();
        // Pattern.quote makes the separator literal, so "|" or "." split exactly as written. Blank
        // parts are skipped, so "1,,2," gives [1, 2]. A part that is not a number throws
        // NumberFormatException.
        for (String part : s.split(Pattern.quote(separator))) {
            if (part.trim().length() > 0) vector.add(Integer.valueOf(part.trim()));
        }
        return vector;
    }

    /** 带类型信息的json，读回时还原成原来的类 */
    public static byte[] beanToJsonBytes(Object bean) {
        try {
            // json-io writes type metadata into the JSON so that jsonToJava can rebuild the same
            // classes. Any failure returns null.
            return JsonWriter.objectToJson(bean).getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] listToJsonBytes(List list) {
        // Same as beanToJsonBytes: a list is serialized like any other object.
        return beanToJsonBytes(list);
    }

    public static Object jsonBytesToBean(byte[] json) {
        try {
            // Null input or bad JSON is caught and gives null, so callers must check the result.
            return JsonReader.jsonToJava(new String(json, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object jsonBytesToList(byte[] json) {
        return jsonBytesToBean(json);
    }
}
