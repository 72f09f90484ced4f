package com.fenrotor.phone.log;

/**
 * Mutable global debug settings, shared by the whole process and not synchronized.
 */
public class DebugFlags {
    /**
     * debug level
     */
    public static int debugLevel = 0;
    /**
     * debug flag
     */
    public static boolean debugEnabled = false;
    /**
     * verbose flag
     */
    public static boolean verboseEnabled = false;
    
}
