/*
 * Wraps the inherited parseJsonResult: the string is parsed into a JSONObject and handed over
 * unchanged, so the result is whatever that base method builds from it.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.JsonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回JsonResult的解析类型
 */
public class JsonResultParser2 extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseJsonResult2(jsonData);
    }

    /**
     * Declares only JSONException; a string that is not a JSON object fails in the constructor
     * before parseJsonResult runs.
     */
    protected JsonResult parseJsonResult2(String jsonData) throws JSONException {

        final JSONObject jsonObject = new JSONObject(jsonData);
        return parseJsonResult(jsonObject);
    }
}
