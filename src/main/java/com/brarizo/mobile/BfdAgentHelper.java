package com.brarizo.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State of the agent: device id (gid), session id (sid), the queue of tracking requests, and the
 * worker thread that runs every call in order. The server address is the manifest meta-data
 * BFD_SERVER.
 */
public class BfdAgentHelper {

    /**
     * Posted to the caller's Handler as Message.obj with what 0. recommendRequestId is the literal
     * "recommendP" for recommendP, and for search it is the answer's id, possibly empty.
     */
    static class RecommendResult {
        final String recommendRequestId;
        final JSONArray result;

        RecommendResult(String recommendRequestId, JSONArray result) {
            this.recommendRequestId = recommendRequestId;
            this.result = result;
        }
    }

    private static final String PREFS = "bfd_agent";
    /**
     * One worker thread runs every queued call and every scheduled send, one at a time in
     * submission order, so a slow HTTP post delays all later events.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guarded by this. It is read and replaced only inside synchronized methods.
     */
    private JSONArray requests = new JSONArray();
    private long lastSendTime;
    private boolean sendScheduled;
    String gid, sid, appkey, packageName, server;
    final Map<String, Long> pageMap = new ConcurrentHashMap<String, Long>();
    final Map<String, Long> eventTimeMap = new ConcurrentHashMap<String, Long>();
    /**
     * Long.MAX_VALUE until the first onPause sets it.
     */
    final AtomicLong leaveTime = new AtomicLong(Long.MAX_VALUE);
    boolean firstTime = true;

    static BfdAgentHelper createInstance() {
        return new BfdAgentHelper();
    }

    static long getTime() {
        return System.currentTimeMillis();
    }

    static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /**
     * appkey serves as the initialized flag. It is never null after this runs, so later calls
     * return at once.
     */
    synchronized void ensureInitialized(Context context) {
        if (appkey != null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // When meta-data exists but has no BFD_APPKEY, String.valueOf gives the text "null".
            appkey = info.metaData == null ? "" : String.valueOf(info.metaData.get("BFD_APPKEY"));
            // server stays null when the package has no meta-data, has no BFD_SERVER, or is not
            // found.
            server = info.metaData == null ? null : info.metaData.getString("BFD_SERVER");
        } catch (PackageManager.NameNotFoundException e) {
            appkey = "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        gid = prefs.getString("gid", null);
        try {
            // Restores the queue saved by saveMessages. Unparsable text starts an empty queue.
            requests = new JSONArray(prefs.getString("requests", "[]"));
        } catch (JSONException e) {
            requests = new JSONArray();
        }
        // First run on this install. The new gid is committed synchronously, then the installed
        // apps are reported once, with each package name as both key and value.
        if (gid == null) {
            gid = UUID.randomUUID().toString();
            prefs.edit().putString("gid", gid).commit();
            Map<String, String> apps = new HashMap<String, String>();
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                apps.put(app.packageName, app.packageName);
            }
            // Runs after the current task, so its ensureInitialized call returns at once.
            executor.execute(new InstallAppsRunnable(this, context, apps));
        }
        try {
            // Every initialization, and so every process start, opens a new session and queues
            // MSession.
            newSession(context);
        } catch (JSONException ignore) {
        }
    }

    void newSession(Context context) throws JSONException {
        sid = UUID.randomUUID().toString();
        firstTime = false;
        addRequest(context, new JSONObject().put("method", "MSession"));
    }

    /**
     * Queues one request; the queue is sent by the report policy: at once, or at most once an
     * interval, the requests of the interval together when it ends.
     */
    synchronized void addRequest(final Context context, JSONObject request) throws JSONException {
        // These stamps replace any params keys with the same names. "time" is when the event is
        // queued, not when it is sent.
        request.put("appkey", appkey).put("gid", gid).put("sid", sid).put("time", getTime());
        requests.put(request);
        Configuration config = Configuration.getInstance();
        // The oldest request is dropped after the add, so the queue never exceeds the limit. With
        // a limit of 100, the 101st request pushes out the first.
        if (requests.length() > config.getCachedRequestLimit()) {
            requests.remove(0);
        }
        // Policy 1 sends at once. Otherwise wait is the rest of the interval: last send at 10000,
        // interval 60000 and now 40000 give 30000 ms. lastSendTime starts at 0, so the first
        // request is sent at once.
        long wait = config.getReportPolicy() == 1 ? 0 : lastSendTime + config.getReportIntervalMillis() - getTime();
        if (wait <= 0) {
            // The HTTP post runs on the calling thread while it holds the lock.
            sendRequests(context);
        } else if (!sendScheduled) {
            sendScheduled = true;
            executor.schedule(new SendRunnable(this, context), wait, TimeUnit.MILLISECONDS);
        }
    }

    /** Posts the queued requests to collect; they stay queued when the server can't be reached. */
    synchronized void sendRequests(Context context) {
        // Cleared first, so after a failed send the next addRequest can send or schedule again.
        sendScheduled = false;
        if (requests.length() == 0) {
            return;
        }
        // The whole queue goes out as one JSON array. server must end with "/" because "collect"
        // is appended directly.
        String response = processRequest(context, new HttpPost(server + "collect"), requests.toString().getBytes());
        if (response != null) {
            // Any 200 answer clears the queue. The lock keeps requests from being added between
            // the post and the clear.
            requests = new JSONArray();
            lastSendTime = getTime();
        }
    }

    private static class SendRunnable implements Runnable {
        private final BfdAgentHelper helper;
        private final Context context;

        SendRunnable(BfdAgentHelper helper, Context context) {
            this.helper = helper;
            this.context = context;
        }

        public void run() {
            helper.sendRequests(context);
        }
    }

    synchronized void saveMessages(Context context) {
        if (gid != null) {
            // Nothing is saved before initialization. ensureInitialized reads the unsent queue
            // back on the next start.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("requests", requests.toString()).commit();
        }
    }

    /** Posts body and returns the answer's text, or null when the server can't be reached. */
    String processRequest(Context context, HttpPost request, byte[] body) {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            // Ten-second limits apply to connecting and to each read. A new client is made for
            // every call.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
            request.setEntity(new ByteArrayEntity(body));
            HttpResponse response = client.execute(request);
            // A non-200 status returns null, the same as a failure.
            return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
        } catch (Exception e) {
            Log.e(BfdAgent.TAG, "request failed: " + e.getMessage());
            return null;
        }
    }

    void onResume(Context context) {
        executor.execute(new SessionCheckRunnable(this, context));
    }

    void onPause(Context context) {
        // Stamped at once on the calling thread, not when the queued save runs.
        leaveTime.set(getTime());
        executor.execute(new SaveMessagesRunnable(this, context));
    }

    void onVisit(Context context, String path, Map params) {
        executor.execute(new VisitRunnable(this, context, params, path));
    }

    void onAddCart(Context context, String productId, double price, int amount, Map params) {
        executor.execute(new AddCartRunnable(this, context, params, productId, price, amount));
    }

    void onRmCart(Context context, String productId, Map params) {
        executor.execute(new RemoveCartRunnable(this, context, params, productId));
    }

    void onOrder(Context context, String orderId, String[] productIds, double[] prices, int[] amounts, double total, Map params) {
        executor.execute(new OrderRunnable(this, context, params, productIds, prices, amounts, orderId, total));
    }

    void onPay(Context context, String orderId, String payType, String[] productIds, double[] prices, int[] amounts, double total, Map params) {
        executor.execute(new PayRunnable(this, context, params, productIds, prices, amounts, orderId, payType, total));
    }

    void onSearch(Context context, String keyword, Map params) {
        executor.execute(new SearchRunnable(this, context, params, keyword));
    }

    void onSearch(Context context, String keyword, Map params, Handler handler) {
        executor.execute(new SearchRequestRunnable(this, context, keyword, params, handler));
    }

    void onEvent(Context context, String area, String action, Map params) {
        // area is sent as the event's "action", and action is sent as its "id".
        executor.execute(new ActionEventRunnable(this, context, params, area, action));
    }

    void onEventDuration(Context context, String area, String action, long duration, Map params) {
        executor.execute(new EventRunnable(this, context, params, area, action, duration));
    }

    void onEventBegin(Context context, String area, String action) {
        executor.execute(new EventStartRunnable(this, area, action));
    }

    void onEventEnd(Context context, String area, String action, Map params) {
        executor.execute(new EventEndRunnable(this, area, action, context, params));
    }

    void onPosition(Context context, double latitude, double longitude, Map params) {
        executor.execute(new PositionRunnable(this, context, params, latitude, longitude));
    }

    void onFeedback(Context context, String productId, String feeType, Map params) {
        executor.execute(new FeedbackRunnable(this, context, params, productId, feeType));
    }

    void onDFeedback(Context context, String[] recommendRequestIds, Map params) {
        executor.execute(new FeedbackRequestRunnable(this, context, params, recommendRequestIds));
    }

    void onPageStart(Context context, String name) {
        executor.execute(new PageStartRunnable(this, context, name));
    }

    void onPageEnd(Context context, String name) {
        executor.execute(new PageEndRunnable(this, context, name));
    }

    void onAddItem(Context context, String itemId, Map<String, Object> params) {
        executor.execute(new AddItemRunnable(this, context, params, itemId));
    }

    void onRmItem(Context context, String itemId, Map<String, Object> params) {
        executor.execute(new RemoveItemRunnable(this, context, params, itemId));
    }

    void onAddUser(Context context, String userId, Map<String, Object> params) {
        executor.execute(new AddUserRunnable(this, context, params, userId));
    }

    void recommend(Context context, String scenario, Map params, Handler handler) {
        executor.execute(new RecommendRunnable(this, context, params, scenario, handler));
    }

    void recommendX(Context context, String scenario, Map params, Handler handler) {
        executor.execute(new RecommendXRunnable(this, context, params, scenario, handler));
    }

    void recommendP(Context context, String[] productIds, Map params, Handler handler) {
        executor.execute(new RecommendPRunnable(this, context, params, productIds, handler));
    }
}
