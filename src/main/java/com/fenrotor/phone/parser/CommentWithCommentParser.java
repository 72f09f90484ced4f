/*
 * Reads a JSON object whose "item" array holds comments and returns one
 * CommentListItemWithComment, which also carries praise, comment and share totals. parseComment
 * returns null for null or empty text. Otherwise it parses the object and passes it to
 * parseCommentItem.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.model.CommentListItemWithComment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CommentWithCommentParser
 * @Description: 获取带评论的评论的列表的解析器
 */
public class CommentWithCommentParser extends BaseJsonParser {

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseComment(response);
	}

	protected CommentListItem parseComment(String response) throws JSONException,
	U17ServerFail {
		CommentListItem comment;
		if (!TextUtils.isEmpty(response)) {
			// Text that is not a JSON object throws JSONException here.
			comment = parseCommentItem(new JSONObject(response));
		} else {
			comment = null;
		}
		return comment;
	}

	private CommentListItem parseCommentItem(JSONObject jo) throws JSONException {
		// A missing or non-array "item" member throws JSONException.
		JSONArray itemsArray = jo.getJSONArray("item");

		JSONObject jsonItem;
		// Stays null when the array holds no object elements, so the caller then gets null.
		CommentListItemWithComment commentItem = null;

		int len = itemsArray.length();
		for (int i = 0; i < len; i++) {
			jsonItem = itemsArray.optJSONObject(i);
			if (jsonItem != null) {
				// Each object element replaces the previous item, so the result is built from the
				// last object in the array; three elements give the third.
				commentItem = new CommentListItemWithComment();
				commentItem.setNickname(getStringNodeValue(jsonItem, "nickname"));
				commentItem.setCommentId(getIntNodeValue(jsonItem, "commentId"));
				commentItem.setFace(getStringNodeValue(jsonItem, "face"));
				// The submit time is in seconds and is multiplied by 1000 to get the milliseconds
				// the date formatter takes.
				commentItem.setSubmitTime(DataTypeUtils.getTimeYMDHMSWithDots(Long.valueOf(getLongNodeValue(jsonItem, "submitTime")) * 1000));
				commentItem.setContent(getStringNodeValue(jsonItem, "content"));
				commentItem.setTotalPraise(getIntNodeValue(jsonItem, "totalPraise"));
				commentItem.setTotalComment(getIntNodeValue(jsonItem, "totalComment"));
				commentItem.setTotalShare(getIntNodeValue(jsonItem, "totalShare"));
			}
		}
		return commentItem;
	}
}
