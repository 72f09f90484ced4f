/*
 * Holds process-wide SDK settings in one shared instance: debug mode, session timeout, report
 * policy, report interval and a cached-request limit. Every accessor is synchronized on that
 * instance, so caller and worker threads read consistent values. The report policy keeps a saved
 * copy that only the int setter writes, which lets setReportPolicyToOld undo a change made through
 * the string setter.
 */
package com.brarizo.mobile;

public class Configuration {

    public static final String FIRST_SALT_PART = "jleboroolRlxFnqqgoxlpavvhszxaxnm";
    public static Configuration instance = new Configuration();

    public static Configuration getInstance() {
        return instance;
    }

    private boolean mDebugMode = false;
    /**
     * Thirty minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private int mSessionTimeoutMillis = 30 * 60 * 1000;
    private int mReportPolicy = 2;
    private int mReportPolicyOld = 2;
    private int mReportIntervalMillis = 30000;
    private int mCachedRequestLimit = 1000;

    public synchronized void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public synchronized boolean getDebugMode() {
        return mDebugMode;
    }

    public synchronized void setSessionTimeoutMillis(int sessionTimeoutMillis) {
        mSessionTimeoutMillis = sessionTimeoutMillis;
    }

    public synchronized int getSessionTimeoutMillis() {
        return mSessionTimeoutMillis;
    }

    public synchronized void setReportPolicy(int reportPolicy) {
        // Sets both the current and the saved policy, so a later setReportPolicyToOld comes back
        // to this value.
        mReportPolicy = reportPolicy;
        mReportPolicyOld = reportPolicy;
    }

    /**
     * Changes only the current policy, never the saved copy; null or any unrecognised text leaves
     * the policy as it was.
     */
    public synchronized void setReportPolicy(String reportPolicyStr) {
        if(reportPolicyStr != null) {
            if(reportPolicyStr.equals("at_launch")) {
                mReportPolicy = 1;
            } else if(reportPolicyStr.equals("by_interval")) {
                mReportPolicy = 2;
            }
        }
    }

    public synchronized void setReportPolicyToOld() {
        mReportPolicy = mReportPolicyOld;
    }

    public synchronized int getReportPolicy() {
        return mReportPolicy;
    }

    public synchronized void setReportIntervalMillis(int reportIntervalMillis) {
        mReportIntervalMillis = reportIntervalMillis;
    }

    public synchronized int getReportIntervalMillis() {
        return mReportIntervalMillis;
    }

    public synchronized void setCachedRequestLimit(int cachedRequestLimit) {
        mCachedRequestLimit = cachedRequestLimit;
    }

    public synchronized int getCachedRequestLimit() {
        return mCachedRequestLimit;
    }

}
