/*
 * Reads the "stateCode" and "message" members of a JSON object into a JsonResult; parserData
 * simply calls parseResult.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.JsonResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json返回结果的解析器(处理code和message)
 */
public class JsonResultParser extends BaseJsonParser {
	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseResult(response);
	}

	protected JsonResult parseResult(String response) throws JSONException, U17ServerFail {
		JsonResult result = new JsonResult();
		// Text that is not a JSON object throws JSONException.
		JSONObject jsonResult = new JSONObject(response);
		// The result code is read from "stateCode", not from a key named "code".
		result.setCode(getIntNodeValue(jsonResult, "stateCode"));
		result.setMessage(getStringNodeValue(jsonResult, "message"));
		return result;
	}

}
