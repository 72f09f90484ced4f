/*
 * Builds SortData from a JSON object that holds an "items" array of categories and a "version"
 * number. Each element becomes one SortItem, and the list is set on the result with the version.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.SortData;
import com.fenrotor.phone.model.SortItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SortDataParser
 * @Description: 分类的解析器
 */
public class SortDataParser extends BaseJsonParser {

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseSortData(response);
	}

	protected SortData parseSortData(String response) throws JSONException, U17ServerFail {
		SortData sortData = new SortData();
		ArrayList<SortItem> sortItemList = new ArrayList<SortItem>();

		SortItem sortItem; // 某个分类
		JSONObject jo = new JSONObject(response);
		// getJSONArray throws JSONException when "items" is missing or is not an array.
		JSONArray itemsArray = jo.getJSONArray("items");
		JSONObject joItem;

		int itemsLen;
		if (itemsArray != null) {
			itemsLen = itemsArray.length();

			// 解析单个分类
			for (int i = 0; i < itemsLen; i++) {
				// An element that is not an object throws JSONException and ends the whole parse.
				joItem = itemsArray.getJSONObject(i);
				sortItem = new SortItem();

				sortItem.setId(getIntNodeValue(joItem, "id"));
				sortItem.setSortId(getIntNodeValue(joItem, "sortId"));
				sortItem.setSortName(getStringNodeValue(joItem, "sortName"));
				sortItem.setCover(getStringNodeValue(joItem, "cover"));
				// Surrounding whitespace is trimmed from the icon and the icon name before they
				// are stored.
				sortItem.setsIcon(getStringNodeValue(joItem, "icon").trim());
				sortItem.setsIconSortName(getStringNodeValue(joItem, "iconSortName").trim());
				sortItem.setComicNum(getIntNodeValue(joItem, "comicNum"));
				sortItemList.add(sortItem);
			}
		}
		// Read after the items with getInt, so a missing or non-numeric version throws
		// JSONException and the parsed items are discarded.
		sortData.setVersion(jo.getInt("version"));
		sortData.setSortItems(sortItemList);
		return sortData;
	}
}
