// Stand-in for the Zhuge analytics SDK's entry class (not served by any registry): events go to
// the SDK's own EventStore (in the tree), which uploads them.
package com.zhuge.analysis.stat;

import android.content.Context;

import com.zhuge.analysis.util_svs.EventStore;
import com.zhuge.analysis.util_svs.ZGJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();
    private ZhugeConfig config;
    private EventStore store;
    private long sessionEnd;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public synchronized ZhugeConfig getConfig() {
        if (config == null) {
            config = new ZhugeConfig();
        }
        return config;
    }

    private synchronized EventStore store(Context context) {
        if (store == null) {
            getConfig().init(context);
            store = new EventStore(context.getApplicationContext(), config.getAppkey());
        }
        return store;
    }

    public void onEvent(Context context, String name) {
        try {
            JSONObject event = new JSONObject().put("et", "cus").put("eid", name)
                    .put("ts", System.currentTimeMillis() / 1000.0);
            store(context).addEvent(new ZGJSONObject(event.toString()));
            store.send(false);
        } catch (JSONException e) {
            getConfig().debug("事件出错" + e.getMessage());
        }
    }

    public void flush(Context context) {
        store(context).send(true);
    }

    public synchronized void updateSessionEnd() {
        sessionEnd = System.currentTimeMillis();
    }
}
