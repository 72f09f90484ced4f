/*
 * Reads a single JSON object holding a comment id and its total praise count into a
 * CommentPraiseItem. No state code is checked here, and a string that is not a JSON object makes
 * the JSONObject constructor throw JSONException.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.CommentPraiseItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论点赞解析器
 */
public class CommentPraiseParser extends BaseJsonParser {

	@Override
	protected Object parserData(String jsonData) throws JSONException,
			U17ServerFail {
		return parseCommentPraise(jsonData);
	}
	/**
	 * 解析评论点赞数据
	 * @param data
	 * @return
	 * @throws JSONException
	 * @throws U17ServerFail
	 */
	protected CommentPraiseItem parseCommentPraise(String data) throws JSONException, U17ServerFail{
		CommentPraiseItem commentPraiseItem = new CommentPraiseItem();
		JSONObject jsonObject = new JSONObject(data);
		commentPraiseItem.setCommentId(getIntNodeValue(jsonObject, "commentId"));
		commentPraiseItem.setCommentTotalPraise(getIntNodeValue(jsonObject, "totalPraise"));
		return commentPraiseItem;
	}
}
