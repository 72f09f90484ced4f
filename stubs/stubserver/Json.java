// Local stand-in for the app's server: a tiny JSON writer for its answers and reader for the SDKs' uploads.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** An object from key, value, key, value... in that order. */
    static Map<String, Object> o(Object... kv) {
        // Insertion order is kept, so answers list keys as given; a repeated key keeps its first
        // place but takes its last value.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Object v) {
        StringBuilder b = new StringBuilder();
        w(b, v);
        return b.toString();
    }

    /** Map, List, String, Long, Double, Boolean or null from JSON text. */
    static Object parse(String s) {
        return v(s, new int[1]);
    }

    private static Object v(String s, int[] p) {
        ws(s, p);
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            List<Object> l = new ArrayList<Object>();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == (c == '{' ? '}' : ']')) p[0]++;
            else do {
                if (c == '[') {
                    l.add(v(s, p));
                } else {
                    String k = (String) v(s, p);
                    ws(s, p);
                    p[0]++;
                    m.put(k, v(s, p));
                }
                ws(s, p);
            } while (s.charAt(p[0]++) == ',');
            return c == '{' ? m : l;
        }
        int e = p[0];
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char x; (x = s.charAt(++e)) != '"'; b.append(x)) {
                if (x != '\\') continue;
                x = s.charAt(++e);
                if (x == 'u') {
                    x = (char) Integer.parseInt(s.substring(e + 1, e + 5), 16);
                    e += 4;
                } else {
                    x = x == 'n' ? '\n' : x == 't' ? '\t' : x == 'r' ? '\r' : x == 'b' ? '\b' : x == 'f' ? '\f' : x;
                }
            }
            p[0] = e + 1;
            return b.toString();
        }
        while (e < s.length() && ",]} \t\r\n".indexOf(s.charAt(e)) < 0) e++;
        String t = s.substring(p[0], e);
        p[0] = e;
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        // Integers without a fraction or exponent become Long, so "3" gives 3L and "3.0" gives
        // 3.0.
        return t.equals("null") ? null : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
    }

    private static void ws(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    private static void w(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) b.append(',');
                first = false;
                w(b, String.valueOf(e.getKey()));
                b.append(':');
                w(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) v) {
                if (!first) b.append(',');
                first = false;
                w(b, x);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            String s = v.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
