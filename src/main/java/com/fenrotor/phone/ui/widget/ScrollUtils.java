/*
 * Static helper: clamp pins a value into [min, max], so clamp(5, -3, 0) gives 0.
 */
package com.fenrotor.phone.ui.widget;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }
}
