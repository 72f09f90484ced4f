/*
 * Reads a JSON array of objects and returns the "name" string of each one, in array order.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameListParser extends BaseJsonParser {

	@Override
	protected Object parserData(String data) throws JSONException, U17ServerFail {
		return parseNames(data);
	}

	protected List<String> parseNames(String data) throws JSONException, U17ServerFail {
		// Null or empty input returns null rather than an empty list, so callers must check for
		// it.
		if(TextUtils.isEmpty(data)){
			return null;
		}else{
			JSONArray jsonArray = new JSONArray(data);
			List<String> result = new ArrayList<String>();
			jsonArray = new JSONArray(data);
			int size = jsonArray.length();
			for(int i=0;i<size;i++){
				JSONObject object = jsonArray.getJSONObject(i);
				// getString throws JSONException when an element lacks "name", so one incomplete
				// entry fails the whole list.
				String nameValue = object.getString("name");
				result.add(nameValue);
			}
			return result;
		}
	}

}
