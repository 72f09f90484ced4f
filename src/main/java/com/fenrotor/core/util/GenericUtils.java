/*
 * Builds a HashSet from a list, which drops duplicates. A null list gives an empty set.
 */
package com.fenrotor.core.util;

import java.util.HashSet;
import java.util.List;

public class GenericUtils {

    public static <T> HashSet<T> getHashSet(List<T> list) {
        return list == null ? new HashSet<T>() : new HashSet<T>(list);
    }
}
