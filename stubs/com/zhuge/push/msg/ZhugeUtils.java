// Stand-in for a Zhuge push SDK helper (not served by any registry).
package com.zhuge.push.msg;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ZhugeUtils {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }
}
