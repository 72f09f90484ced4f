/*
 * Parses a single JSON object into one PraiseItem with the same five fields that the list parser
 * reads for each element.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.PraiseItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseItemParser extends BaseJsonParser {

	@Override
	public Object parserData(String resultString) throws JSONException,
			U17ServerFail {
		return parsePraiseItem(resultString);
	}

	public PraiseItem parsePraiseItem(String resultString)
			throws JSONException, U17ServerFail {
		PraiseItem praiseItem = new PraiseItem();
		// Unparseable text or a reply that is not an object throws JSONException before any field
		// is read.
		JSONObject jsonObj = new JSONObject(resultString);
		praiseItem.setChapterId(getIntNodeValue(jsonObj,"chapterId"));
		praiseItem.setChapterName(getStringNodeValue(jsonObj,"chapterName"));
		praiseItem.setTotalPraise(getIntNodeValue(jsonObj,"totalPraise"));
		praiseItem.setTotalComment(getIntNodeValue(jsonObj,"totalComment"));
		praiseItem.setTotalShare(getIntNodeValue(jsonObj, "totalShare"));
		return praiseItem;
	}

}
