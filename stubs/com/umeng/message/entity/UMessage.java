// Stand-in for the Umeng push SDK's message (not served by any registry): the fields the app reads,
// plus the kind (display_type "notification" or "custom"), what a click does (after_open) and
// the JSON form the SDK carries it in.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id = "";
    public String display_type = "notification";
    public String after_open = NOTIFICATION_GO_APP;
    public String custom;
    public String title;
    public String text;
    public String activity;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage() {
    }

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", display_type);
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open", after_open);
        custom = body.optString("custom", null);
        title = body.optString("title", null);
        text = body.optString("text", null);
        activity = body.optString("activity", null);
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ex.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        try {
            return new JSONObject().put("msg_id", msg_id).put("display_type", display_type)
                    .put("body", new JSONObject().put("after_open", after_open).putOpt("custom", custom)
                            .putOpt("title", title).putOpt("text", text).putOpt("activity", activity))
                    .put("extra", new JSONObject(extra));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
