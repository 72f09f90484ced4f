/*
 * Reads only the message field of a delete response into an ImageTucaoDelete. No state code is
 * checked, so a failure message is returned as data rather than thrown.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ImageTucaoDelete;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析漫画吐槽删除
 * 
 */
public class ImageTucaoDeleteParser extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseImageTucaoDelete(jsonData);
    }

    protected ImageTucaoDelete parseImageTucaoDelete(String jsonData)
            throws JSONException, U17ServerFail {

        final JSONObject jsonObject = new JSONObject(jsonData);
        final ImageTucaoDelete data = new ImageTucaoDelete();

        // optString yields an empty string when "message" is absent, so the message is never null.
        data.setMessage(jsonObject.optString("message"));

        return data;
    }
}
