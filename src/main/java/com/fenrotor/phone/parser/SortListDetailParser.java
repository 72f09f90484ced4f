/*
 * Parses a JSON object whose "data" array holds comment-shaped entries into SortListDetail items.
 * nickname becomes the comic name, face the cover, submitTime the time as an unconverted string,
 * and content the comment. Empty input is rejected up front with U17ServerFail code -1, before any
 * JSON parsing.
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
 * 列表详情解析器
 */
public class SortListDetailParser extends BaseJsonParser {
	@Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {
		return parseSortListDetails(jsonData);
	}

	/**
	 * 解析列表详情
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws U17ServerFail
	 */
	protected List<SortListDetail> parseSortListDetails(String jsonData) throws JSONException, U17ServerFail{
		// null and "" both fail here with code -1, so the JSONObject constructor never sees them.
		if(TextUtils.isEmpty(jsonData))
			throw new U17ServerFail(-1, "the chapter data is null");
		JSONObject jsonObject = new JSONObject(jsonData);
		return parseSortListData(jsonObject);
	}

	private List<SortListDetail> parseSortListData(JSONObject jsonObject) throws JSONException{
		// getJSONArray throws JSONException when "data" is missing or not an array.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		List<SortListDetail> sortListDetails = new ArrayList<SortListDetail>();
		for(int i=0,len = jsonArray.length();i<len;i++){
			// Non-object elements give null from optJSONObject and are skipped, so the result can
			// be shorter than the array.
			JSONObject tempObject = jsonArray.optJSONObject(i);
			if(tempObject!=null){
				SortListDetail listDetail = new SortListDetail();
				listDetail.setComicName(getStringNodeValue(tempObject, "nickname"));
				listDetail.setCover(getStringNodeValue(tempObject, "face"));
				// Unlike CommentListParser2, this parser stores the submit time as the raw string
				// and does not convert it to a relative label.
				listDetail.setTime(getStringNodeValue(tempObject, "submitTime"));
				listDetail.setComment(getStringNodeValue(tempObject, "content"));
				sortListDetails.add(listDetail);
			}
		}
		return sortListDetails;
	}
}
