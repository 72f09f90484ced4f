// Stand-in for the Zhuge analytics SDK's event object (not served by any registry): equal when
// their JSON text is equal, so stored events can be matched and removed.
package com.zhuge.analysis.util_svs;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGJSONObject extends JSONObject {
    public ZGJSONObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZGJSONObject && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
