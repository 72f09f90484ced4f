/*
 * Reports strict mode as on exactly when DebugFlags.debugEnabled is set.
 */
package com.fenrotor.core.util;

import com.fenrotor.phone.log.DebugFlags;

public class StrictModeManager {

    /** 调试模式下出现不该出现的状态时直接抛异常 */
    public static boolean isInStrictMode() {
        return DebugFlags.debugEnabled;
    }
}
