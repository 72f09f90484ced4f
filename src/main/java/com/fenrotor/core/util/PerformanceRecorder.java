/*
 * Times named operations: begin stores a running item under an id, and an endFor method removes
 * it, stamps the end time and reason, and appends it to that id's list of finished items. output
 * then writes every finished list to logcat. A shared instance is created on the first call to
 * instance(). begin must come before the matching end, and an end for an id with no running item
 * changes nothing.
 */
package com.fenrotor.core.util;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * performance recorder for log item
 *
 */
public class PerformanceRecorder {
    private static final boolean CHECK_ERR = false;

    public static final boolean LOG_PERFORMANCE = false;

    public static final boolean DUMP_URL = false;

    private static final String TAG = "PerformanceRecorder";

    private static PerformanceRecorder sInstance;

    /**
     * Static set shared by all instances, filled by dumpUrl, where duplicate URLs collapse.
     */
    private static HashSet<String> sUrls = new HashSet<String>();

    /**
     * Holds at most one running item per id: a second begin with the same id replaces the first,
     * which is then never recorded.
     */
    private HashMap<String, PerformenceItem> mIdToItemsMapRuning;

    /**
     * Keeps every finished item per id in end order, and no method here removes them.
     */
    private HashMap<String, List<PerformenceItem>> mIdToItemsMapEnded;


    public PerformanceRecorder() {
        mIdToItemsMapRuning = new HashMap<String, PerformenceItem>();
        mIdToItemsMapEnded = new HashMap<String, List<PerformenceItem>>();
    }

    public static PerformanceRecorder instance() {
        if (sInstance == null) {
            sInstance = new PerformanceRecorder();
        }
        return sInstance;
    }

    public void begin(String id, String... logItems) {
        mIdToItemsMapRuning.put(id, new PerformenceItem(id, logItems));
    }

    public void endForComplete(String id) {
        PerformenceItem item = mIdToItemsMapRuning.remove(id);
        if (item != null) {
            item.complete();
            end(item);
        }
        // Logs even when no running item matched the id.
        Log.d(TAG, "endForComplete "+id);
    }

    public void endForTimeout(String id) {
        PerformenceItem item = mIdToItemsMapRuning.remove(id);
        if (item != null) {
            // A timeout records errCode -1000000 and errMsg "TIME OUT", and unlike the other end
            // methods it logs nothing.
            item.timeOut();
            end(item);
        }
    }

    public void endForErr(String id, int errCode, String errMsg) {
        PerformenceItem item = mIdToItemsMapRuning.remove(id);
        if (item != null) {
            item.error(errCode, errMsg);
            end(item);
        }
        Log.d(TAG, "endForErr "+id +" ; errCode ="+ errCode + "; errMsg = " + errMsg);
    }

    private void end(PerformenceItem item) {
        // Gets or creates the id's list, and the put only matters for a newly created one.
        List<PerformenceItem> list = mIdToItemsMapEnded.get(item.id);
        if (list == null) {
            list = new ArrayList<PerformenceItem>();
        }
        list.add(item);
        mIdToItemsMapEnded.put(item.id, list);
    }

    public void output() {
        outputToLogcat();
        outputUrlsToSdCard();
    }

    private void outputToLogcat() {
        if (mIdToItemsMapEnded == null || mIdToItemsMapEnded.size() == 0) {
            Log.d(TAG, "empty performance record");
            return;
        }

        // This counts distinct ids, not finished items.
        Log.d(TAG, "performance completed count = " + mIdToItemsMapEnded.size());
        for (String key : mIdToItemsMapEnded.keySet()) {
            Log.d(TAG, "-----------------------------------------");
            Log.d(TAG, "key : " + key);
            Log.d(TAG, "-----------------------------------------");
            List<PerformenceItem> list = mIdToItemsMapEnded.get(key);
            int count = list.size();
            for (PerformenceItem item : list) {
                Log.d(TAG, "[0" + "/" + count + "]" + item.toString());
            }
            Log.d(TAG, "-----------------------------------------");
            Log.d(TAG, "");
        }

    }

    public static void dumpUrl(String url) {
        sUrls.add(url);
    }

    public static void outputUrlsToSdCard() {
    }

    private static void dumpUrlToFile(File file, ArrayList arrayList) {
    }

    private static class PerformenceItem {

        /**
         * complete sets errCode to 0, error stores the caller's code and message, and timeOut
         * stores fixed values.
         */
        enum EndReason {Complete, Error, TimeOut}

        String id;

        String[] logItems;

        long begin;

        long end;

        int errCode;

        String errMsg;

        EndReason endReason;

        PerformenceItem(String id, String... logItems) {
            this.id = id;
            this.logItems = logItems;
            // Wall-clock milliseconds, so end minus begin gives the duration in ms.
            begin = System.currentTimeMillis();
        }

        void complete() {
            end = System.currentTimeMillis();
            endReason = EndReason.Complete;
            errCode = 0;
        }

        void error(int code, String msg) {
            end = System.currentTimeMillis();
            endReason = EndReason.Error;
            errCode = code;
            errMsg = msg;
        }

        void timeOut() {
            end = System.currentTimeMillis();
            endReason = EndReason.TimeOut;
            errCode = -1000000;
            errMsg = "TIME OUT";
        }

        @Override
        public String toString() {
            // Returns Object's default text, so the log shows class name and hash rather than the
            // timing fields.
            return super.toString();
        }
    }
}
