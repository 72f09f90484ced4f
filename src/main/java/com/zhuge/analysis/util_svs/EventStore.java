/*
 * Keeps analytics events as JSON strings joined by "===" in a SharedPreferences file named after
 * the app key, and uploads them in batches. The constructor restores today's upload count from a
 * stored "millis|count" record and starts a fixed-delay timer. Each tick checks whether this app's
 * package appears in the first running-process name, marks the session end and calls send. send
 * queues a job on a shared single thread that reads and sorts events, applies the daily limit and
 * the local threshold, builds the payload with sendData, posts it with requestAPI and removes the
 * sent events on success. sendDataImmediately posts one event without touching the store.
 */
package com.zhuge.analysis.util_svs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zhuge.analysis.stat.ZhugeConfig;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.analysis.sys_svs.ActivityServicesUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于保存事件到本地，或从本地读取事件
 */
public class EventStore {
    /**
     * Preferences key holding every stored event as one joined string.
     */
    private static final String EVENT_KEY = "events";//本地保存的数据，先放在这里
    /**
     * Preferences key holding "millis|count": when the count was saved and how many events had
     * been uploaded that day.
     */
    private static final String TOTALDAY_KEY = "total";//本地保存的数据，先放在这里
    /**
     * Stored events are split on this string when read back, so it must not occur inside an
     * event's JSON.
     */
    private static final String DELIMITER = "===";

    /**
     * Raised only after a successful upload, written to disk only by stopTimeService, and reset by
     * the constructor when the saved record is from an earlier day.
     */
    int todayTotal = 0;//今天上传的数据量计数


    private Context mContext = null;
    /**
     * Static, so all EventStore instances share one thread and send jobs run one at a time in
     * submit order.
     */
    private static ExecutorService executor_;//send时使用的排队发送的线程池
    private static ExecutorService debugExecutor;//debug时使用的并发发送的线程池
    public ScheduledExecutorService timerService_;//定时发送的线程池
    /**
     * Kept so stopTimeService can cancel the repeating tick.
     */
    private ScheduledFuture timerFuture;
    private SharedPreferences zhugeSettings;



    private SharedPreferences getZhugeSettings() {
        return zhugeSettings;
    }
    String PF_KEY;

    /**
     * The preferences file is named after the app key, so each key has its own store; the timer
     * starts before the count is restored, but its first tick waits getPeriodTime seconds.
     */
    public EventStore(Context context, String appKey) {
        this.PF_KEY = appKey;
        this.mContext = context;
        String name = this.PF_KEY;
        zhugeSettings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        startUploadService(context);
        String totalStr = getZhugeSettings().getString(TOTALDAY_KEY, "");
        if ("".equals(totalStr)) {
            todayTotal = 0;
        } else {
            // split takes a regex, so the pipe is escaped; index 0 is the save time in millis and
            // index 1 the count.
            String[] totalStrArr = totalStr.split("\\|");
            // Day numbers come from integer division of epoch millis by 86,400,000, so days change
            // at UTC midnight; a record saved at 172,800,000 ms is day 2, and if now is day 3 the
            // count starts again at 0.
            int currentDay = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
            int lastDay = (int) (Long.parseLong(totalStrArr[0]) / (1000 * 60 * 60 * 24));
            if (currentDay - lastDay > 0) {
                todayTotal = 0;
            } else {
                // Same day: the upload limit keeps counting from the stored value.
                todayTotal = Integer.parseInt(totalStrArr[1]);
            }
        }


    }

    /**
     * Created on the first send and reused afterwards.
     */
    private synchronized void ensureExecutor() {
        if (executor_ == null) {
            executor_ = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * A cached pool, so debug sends run in parallel rather than queueing behind each other.
     */
    private synchronized void ensureDebugExecutor() {
        if (debugExecutor == null) {
            debugExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Static and created on the first tick, then shared by every instance's timer.
     */
    static ActivityServicesUtils activityServicesUtils;

    /**
     * 定时检查应用是否仍在前台，并据此结束会话或上传本地事件
     */
    public synchronized void startUploadService(final Context context) {
        if (timerService_ == null) {
            timerService_ = Executors.newSingleThreadScheduledExecutor();//定时上传的线程池
        }
        // With a fixed delay the next tick starts a full period after the previous one ends, so
        // the 20 second wait below pushes later ticks back.
        timerFuture = timerService_.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (activityServicesUtils == null)
                    activityServicesUtils = new ActivityServicesUtils(context);
                String foregroundPackage = activityServicesUtils.getForegroundPackage();
                // True only when the first running-process name contains this app's package.
                if (!foregroundPackage.contains(context.getPackageName())) {
                    try {
                        ZhugeSDK.getInstance().getConfig().debug("会话暂停");
                        ZhugeSDK.getInstance().updateSessionEnd();
                        // A 20 second grace period, spent sleeping on the timer thread, before the
                        // session is judged finished.
                        Thread.sleep(20 * 1000);
                        if (!activityServicesUtils.getForegroundPackage().contains(context.getPackageName())) {
                            // Still away after the grace period: the session is closed and
                            // send(true) uploads all stored events whatever their number.
                            ZhugeSDK.getInstance().getConfig().completeLastSession(context);
                            send(true);
                            ZhugeSDK.getInstance().getConfig().debug("会话结束");
                            // Runs on the same single thread, so the shutdown happens only after
                            // this tick has returned.
                            timerService_.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    stopTimeService();
                                }
                            }, 1, TimeUnit.SECONDS);

                        } else {
                            ZhugeSDK.getInstance().getConfig().debug("会话继续");
                            ZhugeSDK.getInstance().updateSessionEnd();
                            // send(false) uploads only once the store holds getLocalMax events.
                            send(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ZhugeSDK.getInstance().updateSessionEnd();
                    send(false);
                }
            }
        }, ZhugeSDK.getInstance().getConfig().getPeriodTime(), ZhugeSDK.getInstance().getConfig().getPeriodTime(), TimeUnit.SECONDS);
    }

    /**
     * 保存今日上传计数并停止定时线程池
     */
    public synchronized boolean stopTimeService() {
        try {
            // Saves the count with the current time so the next constructor can tell whether it
            // belongs to today.
            getZhugeSettings().edit().putString(TOTALDAY_KEY, System.currentTimeMillis() + "|" + todayTotal).commit();
            // cancel(false) lets a tick that is running finish; any failure here is only logged,
            // and the method returns false in every case.
            timerFuture.cancel(false);
            timerService_.shutdown();
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("线程池关闭失败");
        }
        return false;
    }


    /**
     * Add event to store.
     *
     * @param events ZGJSONObject object.
     */
    public synchronized void addEvent(ZGJSONObject events) {
        // Each add reads, parses and sorts the whole store, then rewrites it in full, so events
        // are saved in "ts" order.
        List<ZGJSONObject> eventList = eventsList().get(PF_KEY);
        if (eventList != null) {
            eventList.add(events);
            getZhugeSettings().edit().putString(EVENT_KEY, joinEvents(eventList, DELIMITER)).commit();
        }
    }

    /**
     * Fetch all events in store.
     *
     * @return value.
     */
    private Map<String, String[]> events() {
        SharedPreferences store = mContext.getSharedPreferences(PF_KEY, Context.MODE_PRIVATE);
        String eventsString = store.getString(EVENT_KEY, "");
        String[] events;
        // An empty string gives an empty array instead of a single empty entry that would fail to
        // parse.
        if (eventsString.length() == 0) {
            events = new String[0];
        } else {
            events = eventsString.split(DELIMITER);
        }

        // A map with one entry, keyed by the app key.
        Map<String, String[]> eventsMap = new Hashtable<String, String[]>(3);
        eventsMap.put(PF_KEY, events);
        return eventsMap;
    }

    /**
     * Remove the given events from store.
     *
     * @param excludeIds events to remove.
     */
    public synchronized void removeEvents(Collection<ZGJSONObject> excludeIds) {
        // Null or empty input leaves the store untouched.
        if (excludeIds == null || excludeIds.size() <= 0) {
            return;
        }
        List<ZGJSONObject> eventList = eventsList().get(PF_KEY);//判断本地是否存放当前应用的数据，若存在则进行删除
        // The store is rewritten only when removeAll reports that something was removed.
        if (eventList != null && eventList.removeAll(excludeIds)) {
            getZhugeSettings().edit().putString(EVENT_KEY, joinEvents(eventList, DELIMITER)).commit();
            ZhugeSDK.getInstance().getConfig().debug("本地数据删除成功");
        }
    }

    /**
     * Fetch all events in store.
     *
     * @return ArrayList of ZGJSONObject object.
     */
    public Map<String, List<ZGJSONObject>> eventsList() {
        Map<String, String[]> temp = events();
        String[] events = temp.get(PF_KEY);
        if (events == null) {
            return null;
        }
        List<ZGJSONObject> eventList = new ArrayList<ZGJSONObject>(events.length);
        for (String event : events) {
            try {
                // Entries that fail to parse are dropped and vanish from the store on its next
                // rewrite.
                eventList.add(new ZGJSONObject(event));
            } catch (JSONException e) {
            }
        }

        // Sort Events
        Collections.sort(eventList, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject object1, JSONObject object2) {
                // Sorts by "ts" ascending, with a missing "ts" counted as -1 so those events come
                // first; ts 1000 against 1500 gives -500, so the first stays first.
                return Long.valueOf(object1.optLong("ts", -1) - object2.optLong("ts", -1)).intValue();
            }
        });

        Map<String, List<ZGJSONObject>> eventMap = new Hashtable<String, List<ZGJSONObject>>(3);
        eventMap.put(PF_KEY, eventList);
        return eventMap;
    }

    /**
     * Concat delimiter seperated events.
     *
     * @param events    list of events to join.
     * @param delimiter token to insert between events.
     */
    static String joinEvents(Collection<JSONObject> events, String delimiter) {
        List<String> arr = new ArrayList<String>();
        for (JSONObject e : events) {
            arr.add(e.toString());
        }

        return join(arr, delimiter);
    }

    /**
     * Both overloads write each event with toString and join the strings with the delimiter.
     */
    static String joinEvents(List<ZGJSONObject> events, String delimiter) {
        List<String> arr = new ArrayList<String>();
        for (JSONObject e : events) {
            arr.add(e.toString());
        }

        return join(arr, delimiter);
    }

    /**
     * Concat delimiter seperated string value of collection.
     *
     * @param strings   list of strings to join.
     * @param delimiter token to insert between strings.
     */
    static String join(Collection<String> strings, String delimiter) {
        StringBuilder buffer = new StringBuilder();
        int index = 0;
        for (String str : strings) {
            buffer.append(str);
            index++;
            if (index < strings.size()) {
                buffer.append(delimiter);
            }
        }

        String result = null;
        try {
            result = buffer.toString();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Remove all events from store.
     */
    synchronized void clear() {
        // Removes only the events; the daily count record is kept.
        SharedPreferences.Editor edit = getZhugeSettings().edit();
        edit.remove(EVENT_KEY);
        edit.commit();
    }

    /**
     * The raw joined string as stored, or "" when nothing is stored.
     */
    public String getEventsString() {
        return getZhugeSettings().getString(EVENT_KEY, "");
    }

    /**
     * Send all tracking events to designated server through designated method.
     */
    public void send(final boolean disAlsoSend) {
        try {
            ensureExecutor();
            executor_.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // When getNet() reports -100 the job stops and the events stay stored for
                        // a later tick.
                        if (ZhugeSDK.getInstance().getConfig().getNet() == -100) {
                            ZhugeSDK.getInstance().getConfig().debug("网络状态不佳|" + ZhugeSDK.getInstance().getConfig().getNet());
                            return;
                        }
                        Map<String, List<ZGJSONObject>> events = eventsList();
                        List<ZGJSONObject> eventsList = events.get(PF_KEY);
                        if (eventsList == null) {
                            ZhugeSDK.getInstance().getConfig().debug("发送的应用出错");
                            return;
                        }
                        if (eventsList.size() > 0) {
                            // The check uses the count before this batch and a strict
                            // greater-than, so with a limit of 1000 and a count of exactly 1000
                            // one more batch still goes out.
                            if (todayTotal > ZhugeSDK.getInstance().getConfig().getUpload_per_day()) {//每日上传的数据超过限制，即指忽略掉
                                ZhugeSDK.getInstance().getConfig().debug("数据超过每日上传的限制：" + todayTotal);
                                return;
                            }
                            // A normal send waits for the threshold: with getLocalMax 50 and 49
                            // stored events nothing is sent.
                            if (!disAlsoSend && eventsList.size() < ZhugeSDK.getInstance().getConfig().getLocalMax()) {
                                return;
                            }
                            // The whole store goes out in one request.
                            JSONObject result = sendData(PF_KEY, eventsList);
                            if (result != null && requestAPI(result)) {
                                ZhugeSDK.getInstance().getConfig().debug("上传数据成功");
                                // Only the in-memory count changes here; it reaches disk in
                                // stopTimeService.
                                todayTotal += eventsList.size();
                                // Removes exactly the events just sent, so events added while the
                                // request was in flight stay stored.
                                removeEvents(eventsList);
                            }
                        }
                    } catch (Exception e) {
                        ZhugeSDK.getInstance().getConfig().debug("发送数据线程出错");
                    }
                }
            });
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("上传过程出错");
        }
    }

    /**
     * 组装数据
     *
     * @param appToken token
     * @param items    事件列表
     */
    final synchronized JSONObject sendData(String appToken, List<ZGJSONObject> items) {
        try {
            JSONObject app = new JSONObject();
            ZhugeConfig config = ZhugeSDK.getInstance().getConfig();
            if (!appToken.equals(config.getAppkey()))
            {
                ZhugeSDK.getInstance().getConfig().debug("发送的事件不属于本应用！");
                return null;
            }
                app.put("sdkv", "v1.4.5");
                app.put("sdk", "and");
                app.put("did", config.getDid());//设备id not null
                app.put("cn", config.getChannel());//渠道
                app.put("ak", config.getAppkey());//应用程序id not null
                if (ZhugeSDK.getInstance().getConfig().isDebug()) {
                    app.put("debug", 1);//是否调试 not null
                }
                // Read from the same preferences file as the events, and sent only when one is
                // stored.
                String cuid = getZhugeSettings().getString("cuid", null);//是否已绑定用户
                if (cuid != null) {
                    app.put("cuid", cuid);//是否已绑定用户 not null
                }

                long currentTime = System.currentTimeMillis();
                DecimalFormat df = new DecimalFormat("0.000");
                String dataTime = df.format(currentTime / 1000.0);
                app.put("ts", dataTime);//组装时间 not null
                app.put("type", "statis");

                JSONArray eventArr = new JSONArray();
                for (ZGJSONObject item : items) {
                    eventArr.put(item);
                }
                // If this store's key is not the configured app key, its events are deleted from
                // the store and nothing is returned.
                if (!PF_KEY.equals(config.getAppkey())){
                    removeEvents(items);
                    ZhugeSDK.getInstance().getConfig().debug("要发送的不是本应用的数据");
                return null;
                }
                app.put("data", eventArr);

            return app;
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("数据组装出错"+e.getMessage());
        }
        return null;
    }

    /**
     * 成功返回true，失败返回false
     *
     * @param data 要上传的数据
     */
    final boolean requestAPI(JSONObject data) {
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, ZhugeSDK.getInstance().getConfig().getConnectTimeout());
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, ZhugeSDK.getInstance().getConfig().getReadTimeout());
            HttpPost post = new HttpPost(ZhugeSDK.getInstance().getConfig().getUploadUrl());
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("method", "event_statis_srv.upload"));//方法名not null
            nvps.add(new BasicNameValuePair("compress", "1"));//是否压缩 not null
            // The payload is JSON, then bytes in the platform default charset, then deflated, then
            // Base64 with line breaks stripped, sent as the "event" form field.
            String str = Base64.encodeToString(compress(data.toString().getBytes()),Base64.DEFAULT).replace("\r", "").replace("\n", "");
            nvps.add(new BasicNameValuePair("event", str)); //not null
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

            HttpResponse response = client.execute(post);
            int responseCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == responseCode) {
                // The body is read a byte at a time and decoded as UTF-8 before parsing.
                BufferedInputStream in = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
                int d = (int) '\0';
                while ((d = in.read()) != -1) {
                    out.write(d);
                }

                JSONObject response_json = new JSONObject(out.toString("UTF-8"));
                if (response_json.optInt("return_code") == 0) {
                    return true;
                } else {
                    ZhugeSDK.getInstance().getConfig().debug("请求服务器失败，服务器响应码" + response_json.optInt("return_code"));
                }
            }
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("连接服务器出错" + e);
        }
        return false;
    }

    /**
     * Deflates with default zlib settings; the loop keeps calling deflate until the stream is
     * finished, so output larger than the buffer is still collected, and an exception returns the
     * input unchanged.
     */
    public byte[] compress(byte[] data) {
        // 压缩失败时返回原始数据
        byte[] output = data;
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[data.length + 1];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the Deflater's native memory; it cannot be used again after this.
        compresser.end();
        return output;
    }


    /**
     * 及时发送用于调试
     */
    public void sendDataImmediately(final ZGJSONObject obj) {
        final List<ZGJSONObject> list = new ArrayList<ZGJSONObject>(1);
        list.add(obj);
        ensureDebugExecutor();
        debugExecutor.submit(new Runnable() {
            @Override
            public void run() {
                JSONObject result = sendData(PF_KEY, list);
                if (result != null && requestAPI(result)) {
                    ZhugeSDK.getInstance().getConfig().debug("上传数据成功");
                }
            }
        });
    }


}
