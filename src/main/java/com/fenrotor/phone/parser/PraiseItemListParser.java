/*
 * Turns a top-level JSON array into a list of PraiseItem objects, one per element, copying chapter
 * id and name plus praise, comment and share totals.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.PraiseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseItemListParser extends BaseJsonParser{

	@Override
	public Object parserData(String resultString) throws JSONException,
			U17ServerFail {
		return parsePraiseItems(resultString);
	}
	
	public List<PraiseItem> parsePraiseItems(String resultString) throws JSONException, U17ServerFail{
		List<PraiseItem> praiseItems = new ArrayList<PraiseItem>();
		// The reply must be an array, not an object, or the constructor throws JSONException; an
		// empty array gives an empty list.
		JSONArray jsonArr = new JSONArray(resultString);
		if(jsonArr != null){
			int len = jsonArr.length();
			for(int i=0;i<len;i++){
				PraiseItem praiseItem = new PraiseItem();
				// Each element must be a JSON object; any other element throws JSONException, and
				// the items parsed so far are discarded.
				JSONObject json = jsonArr.getJSONObject(i);
				praiseItem.setChapterId(getIntNodeValue(json,"chapterId"));
				praiseItem.setChapterName(getStringNodeValue(json,"chapterName"));
				praiseItem.setTotalPraise(getIntNodeValue(json,"totalPraise"));
				praiseItem.setTotalComment(getIntNodeValue(json,"totalComment"));
				praiseItem.setTotalShare(getIntNodeValue(json, "totalShare"));
				praiseItems.add(praiseItem);
			}
		}
		return praiseItems;
	}

}
