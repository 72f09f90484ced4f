/*
 * Turns a server reply into T: a JSON array means success and its first element goes to
 * parserData, a JSON object is thrown as the server-failure exception, and anything else raises
 * JSONException. Subclasses implement parserData and read fields and state codes with the helpers
 * below.
 */
package com.fenrotor.core.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.phone.model.JsonResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json解析器基类：成功时服务器返回 [数据]，失败时返回 {"stateCode":负数,"message":"..."}
 */
@SuppressWarnings("unchecked")
public abstract class BaseJsonParser<T> implements BaseParser<T> {

    @Override
    public T parser(String data) throws JSONException, U17ServerFail {
        Object body = new JSONTokener(data).nextValue();
        if (body instanceof JSONArray) {
            // Only element 0 is parsed; an empty array makes get(0) throw JSONException.
            return (T) parserData(String.valueOf(((JSONArray) body).get(0)));
        }
        if (!(body instanceof JSONObject)) {
            throw new JSONException("unknown data: " + data);
        }
        JSONObject fail = (JSONObject) body;
        // A missing stateCode becomes -1.
        throw new U17ServerFail(fail.optInt("stateCode", -1), fail.optString("message"));
    }

    protected abstract Object parserData(String data) throws JSONException, U17ServerFail;

    protected int getIntNodeValue(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    protected long getLongNodeValue(JSONObject json, String key) throws JSONException {
        return json.getLong(key);
    }

    protected String getStringNodeValue(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    /** stateCode小于1时抛出服务器返回的错误信息 */
    protected void checkDataState(JSONObject json) throws U17ServerFail {
        // optInt yields 0 when stateCode is absent, so a missing code also throws.
        int code = json.optInt("stateCode");
        if (code < 1) {
            throw new U17ServerFail(code, json.optString("message"));
        }
    }

    /**
     * Unlike checkDataState, getInt and getString throw JSONException when either field is
     * missing.
     */
    protected JsonResult parseJsonResult(JSONObject json) throws JSONException {
        JsonResult result = new JsonResult();
        result.setCode(getIntNodeValue(json, "stateCode"));
        result.setMessage(getStringNodeValue(json, "message"));
        return result;
    }
}
