/*
 * Parses a recommendation reply into RecommendMoreInfos: a grouping value plus a list of
 * ComicListItem entries built from the list array inside the returnData object.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendMoreInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMoreParser extends BaseJsonParser {

	@Override
	protected Object parserData(String resultString) throws JSONException,
			U17ServerFail {
		return parseRecommendMore(resultString);
	}

	protected RecommendMoreInfos parseRecommendMore(String resultString)
			throws JSONException, U17ServerFail {
		RecommendMoreInfos moreInfos = new RecommendMoreInfos();
		// returnData and its list array are required; getJSONObject and getJSONArray throw
		// JSONException if either one is missing.
		JSONObject jsonObj = new JSONObject(resultString)
				.getJSONObject("returnData");
		// optInt returns 0 when itemViewType is absent or not numeric.
		int grouping = jsonObj.optInt("itemViewType");
		moreInfos.setGrouping(grouping);
		JSONArray jsonArr = jsonObj.getJSONArray("list");
		List<ComicListItem> comicRecommendInfos = new ArrayList<ComicListItem>();
		for (int i = 0; i < jsonArr.length(); i++) {
			ComicListItem comicRecommendInfo = new ComicListItem();
			// optJSONObject returns null, instead of throwing, for an element that is not an
			// object.
			JSONObject json = jsonArr.optJSONObject(i);
			// update_time arrives as a string and is parsed to long. An empty, missing or
			// non-numeric value leaves the update time at 0.
			long updateTime = 0;
			try {
				// For example, "12345" becomes 12345.
				updateTime = Long.parseLong(getStringNodeValue(json,
						"update_time"));
			} catch (NumberFormatException | JSONException e) {
				updateTime = 0;
			}
			comicRecommendInfo.setUpdateTime(updateTime);
			comicRecommendInfo.setCover(getStringNodeValue(json, "cover"));
			// Snake_case server keys map onto the item's setters, with chapter fields going to the
			// Charpter setters.
			comicRecommendInfo.setComicId(getIntNodeValue(json, "comic_id"));
			comicRecommendInfo.setName(getStringNodeValue(json, "name"));
			comicRecommendInfo
					.setCharpterId(getIntNodeValue(json, "chapter_id"));
			comicRecommendInfo.setCharpterName(getStringNodeValue(json,
					"chapter_name"));
			comicRecommendInfo.setSharetTotal(getIntNodeValue(json,
					"share_count"));
			comicRecommendInfo.setPraiseTotal(getIntNodeValue(json,
					"praise_count"));
			comicRecommendInfo.setCommentTotal(getIntNodeValue(json,
					"comment_count"));
			comicRecommendInfos.add(comicRecommendInfo);
		}
		moreInfos.setMoreInfos(comicRecommendInfos);
		return moreInfos;
	}

}
