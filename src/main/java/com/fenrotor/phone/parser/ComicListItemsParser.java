package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.phone.model.ComicListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comic items of a recommend row: the list items of ComicListDatasParser plus, where the row
 * has them (the high-cover rows), the chapter they show and its share, praise and comment counts.
 */
public class ComicListItemsParser extends ComicListDatasParser {

	@Override
	public void parseComicListItems(JSONArray comicList, ArrayList<ComicListItem> listItems) throws JSONException, U17ServerFail {
		// Items already in the list are left untouched. The loop assumes super appends one item
		// per comicList entry, in order, so list index i maps back to entry i - first.
		int first = listItems.size();
		super.parseComicListItems(comicList, listItems);
		for (int i = first; i < listItems.size(); i++) {
			JSONObject eachComic = comicList.getJSONObject(i - first);
			ComicListItem listItem = listItems.get(i);
			listItem.setCharpterId(eachComic.optInt("chapterId"));
			// A missing key gives null rather than an empty string. The optInt fields fall back to
			// 0.
			listItem.setCharpterName(eachComic.optString("chapterName", null));
			listItem.setSharetTotal(eachComic.optInt("totalShare"));
			listItem.setPraiseTotal(eachComic.optInt("totalPraise"));
			listItem.setCommentTotal(eachComic.optInt("totalComment"));
		}
	}
}
