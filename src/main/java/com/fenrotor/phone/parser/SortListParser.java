/*
 * Parses a JSON object's "items" array into SortListDetail entries for a category's comic list.
 * parseSortList returns an empty list for null or empty text. Otherwise it calls
 * parseSortListItems, which walks the array and drops elements that are not objects.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.SortListDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SortListParser
 * @Description: 分类列表数据解析器
 */
public class SortListParser extends BaseJsonParser {

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseSortList(response);
	}

	protected List<SortListDetail> parseSortList(String response) throws JSONException,
			U17ServerFail {
		JSONObject jo = null;
		List<SortListDetail> list;
		if (!TextUtils.isEmpty(response)) {
			// Text that is not a JSON object throws JSONException.
			jo = new JSONObject(response);
			list = parseSortListItems(jo);
		} else {
			list = new ArrayList<SortListDetail>();
		}
		return list;
	}

	private List<SortListDetail> parseSortListItems(JSONObject jo) throws JSONException {
		// A missing or non-array "items" member throws JSONException.
		JSONArray itemsArray = jo.getJSONArray("items");

		JSONObject jsonItem;
		SortListDetail sortItem;
		List<SortListDetail> list = new ArrayList<SortListDetail>();

		int len = itemsArray.length();
		for (int i = 0; i < len; i++) {
			// Non-object elements give null here and are skipped, so the list can be shorter than
			// the array.
			jsonItem = itemsArray.optJSONObject(i);
			if (jsonItem != null) {
				sortItem = new SortListDetail();
				sortItem.setComicId(getIntNodeValue(jsonItem, "comicId"));
				// The comic name is read from the "name" key.
				sortItem.setComicName(getStringNodeValue(jsonItem, "name"));
				sortItem.setCover(getStringNodeValue(jsonItem, "cover"));
				sortItem.setAuthor(getStringNodeValue(jsonItem, "author"));
				sortItem.setComicDescription(getStringNodeValue(jsonItem, "description"));
				list.add(sortItem);
			}
		}
		return list;
	}

}
