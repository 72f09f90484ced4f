/*
 * Parses a JSON array of comments into CommentListItem objects that carry formatted absolute
 * timestamps. parseComments returns an empty list for null or empty text. Otherwise it hands the
 * text to parseCommentItems, which skips elements that are not JSON objects.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.CommentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CommentListParser
 * @Description: 获取评论列表的解析器
 */
public class CommentListParser extends BaseJsonParser {

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseComments(response);
	}

	protected List<CommentListItem> parseComments(String response) throws JSONException,
	U17ServerFail {
		List<CommentListItem> list;
		// TextUtils.isEmpty is true for null or zero-length text, so neither case reaches the
		// JSONArray constructor.
		if (!TextUtils.isEmpty(response)) {
			list = parseCommentItems(response);
		} else {
			list = new ArrayList<CommentListItem>();
		}
		return list;
	}

	private List<CommentListItem> parseCommentItems(String response) throws JSONException {
		// Text that is not a JSON array throws JSONException.
		JSONArray itemsArray = new JSONArray(response);

		JSONObject jsonItem;
		CommentListItem commentItem;
		List<CommentListItem> list = new ArrayList<CommentListItem>();

		int len = itemsArray.length();
		for (int i = 0; i < len; i++) {
			// optJSONObject returns null for elements that are not objects, and those are dropped;
			// [{...}, 5, {...}] yields two items.
			jsonItem = itemsArray.optJSONObject(i);
			if (jsonItem != null) {
				commentItem = new CommentListItem();
				commentItem.setNickname(getStringNodeValue(jsonItem, "nickname"));
				commentItem.setFace(getStringNodeValue(jsonItem, "face"));
				// The submit time is in seconds and is scaled to milliseconds before formatting:
				// 1500 s becomes 1,500,000 ms.
				commentItem.setSubmitTime(DataTypeUtils.getTimeYMDHMSWithDots(Long.valueOf(getLongNodeValue(jsonItem, "submitTime")) * 1000));
				commentItem.setContent(getStringNodeValue(jsonItem, "content"));
				commentItem.setCommentId(getIntNodeValue(jsonItem, "commentId"));
				commentItem.setCommentPraise(getIntNodeValue(jsonItem, "totalPraise"));
				list.add(commentItem);
			}
		}
		return list;
	}
}
