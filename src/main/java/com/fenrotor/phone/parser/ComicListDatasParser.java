/*
 * Builds a ComicListDatas from a response whose top level is a JSON array of comics. For non-empty
 * input, parseComicListDatas creates the result and has parseComicListItems append one
 * ComicListItem per array element. parseComicListItems is public and fills a list owned by the
 * caller.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ComicListDatas;
import com.fenrotor.phone.model.ComicListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicListDatasParser extends BaseJsonParser {


	@Override
	protected Object parserData(String data) throws JSONException, U17ServerFail {
		return parseComicListDatas(data);
	}

	protected ComicListDatas parseComicListDatas(String data)
			throws JSONException, U17ServerFail {
		ComicListDatas listDatas = new ComicListDatas();
		ArrayList<ComicListItem> listItems = new ArrayList<>();
		// For null or empty data the returned ComicListDatas has no item list set at all, not even
		// an empty one.
		if(!TextUtils.isEmpty(data)){
			JSONArray returnData = new JSONArray(data);
			parseComicListItems(returnData,listItems);
			listDatas.setListItems(listItems);
		}
		return listDatas;
	}


	public void parseComicListItems(JSONArray comicList,ArrayList<ComicListItem> listItems) throws JSONException, U17ServerFail{
		if (!DataTypeUtils.isEmpty(comicList)) {
			for (int i = 0, length = comicList.length(); i < length; i++) {
				JSONObject eachComic = comicList.getJSONObject(i);
				ComicListItem listItem = new ComicListItem();
				// Integer.valueOf throws NumberFormatException if comicId is not decimal text,
				// which ends the whole parse.
				listItem.setComicId(Integer.valueOf(getStringNodeValue(eachComic,"comicId")));
				listItem.setCover(getStringNodeValue(eachComic, "cover"));
				listItem.setName(getStringNodeValue(eachComic, "name"));
				listItem.setsAuthorName(getStringNodeValue(eachComic, "author"));
				listItem.setLatestUpdateChapter(getStringNodeValue(eachComic, "lastUpdateChapterName"));
				// Items are appended, so a list that already holds entries keeps them ahead of the
				// new ones.
				listItems.add(listItem);
			}
		}
	}



}
