/*
 * Parses the response as a JSON object and runs the base class's checkDataState on it before
 * looking at "returnData".
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ComicListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicListParser extends BaseJsonParser {

	@Override
	protected Object parserData(String data) throws JSONException, U17ServerFail {
		ArrayList<ComicListItem> comicListItems = parseComicList(data);
		return comicListItems;
	}

	protected ArrayList<ComicListItem> parseComicList(String data)
			throws JSONException, U17ServerFail {
		JSONObject object = new JSONObject(data);
		checkDataState(object);
		JSONObject obj2 = object.optJSONObject("returnData");
		// When returnData is absent or not an object, optJSONObject yields null and the caller
		// gets an empty list.
		if(obj2 == null){
			return new ArrayList<ComicListItem>();
		}
		return null;
	}

}
