/*
 * Turns a JSON array of comments into a list of CommentListItem, each with its submit time
 * rewritten as a relative Chinese "time ago" label. parserData passes the raw string to
 * parseComments, which returns an empty list for null or empty input and otherwise calls
 * parseCommentItems. formatTimeAgo is static, so it can also be called on its own with an elapsed
 * duration in milliseconds.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.CommentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画评论列表解析器
 */
public class CommentListParser2 extends BaseJsonParser {
	@Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {
		return parseComments(jsonData);
	}
	
	/**
	 * 解析漫画评论列表
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws U17ServerFail
	 */
	protected List<CommentListItem> parseComments(String jsonData) throws JSONException, U17ServerFail {
		// TextUtils.isEmpty is true for both null and "", so neither reaches the JSONArray
		// constructor, and callers get an empty, modifiable list instead of an exception.
		if(!TextUtils.isEmpty(jsonData)) {
			return parseCommentItems(jsonData);
		}else {
			return new ArrayList<CommentListItem>();
		}
	}
	
	/**
	 *  解析评论列表中的每个元素，即每条评论信息
	 *  @param jsonData
	 *  @return
	 * @throws JSONException
	 */
	private List<CommentListItem> parseCommentItems(String jsonData) throws JSONException {
		JSONArray array = new JSONArray(jsonData);
		List<CommentListItem> commentListItems = new ArrayList<CommentListItem>();
		for(int i = 0, len = array.length();i < len;i++) {
			// optJSONObject returns null for elements that are not objects, so such entries are
			// skipped rather than failing the whole list.
			JSONObject jsonObject = array.optJSONObject(i);
			if(jsonObject != null) {
				CommentListItem item = new CommentListItem();
				item.setNickname(getStringNodeValue(jsonObject, "nickname"));
				item.setFace(getStringNodeValue(jsonObject, "face"));
				long pubTime = getLongNodeValue(jsonObject, "submitTime");
				// submitTime is multiplied by 1000, so it is read as seconds since the epoch and
				// the result is elapsed milliseconds; a comment submitted 90 seconds ago yields
				// 90000.
				pubTime = System.currentTimeMillis() - pubTime * 1000;
				item.setSubmitTime(formatTimeAgo(pubTime));
				item.setContent(getStringNodeValue(jsonObject, "content"));
				item.setCommentPraise(getIntNodeValue(jsonObject, "totalPraise"));
				item.setCommentId(getIntNodeValue(jsonObject, "commentId"));
				commentListItems.add(item);
			}
		}
		return commentListItems;
	}
	/**
     * 将时间转化为XX年XX天XX小时XX分钟之前格式
     */
    public static String formatTimeAgo(long timeAgo) {
		long dayMilli = 1000 * 24 * 60 * 60;
        long hourMilli = 1000 * 60 * 60;
        long minuteMilli = 1000 * 60;
        // The elapsed time is split into whole days, leftover hours and leftover minutes; 90000 ms
        // gives 0 days, 0 hours and 1 minute, and so "1分钟前".
        long days = timeAgo / dayMilli;
        long hours = (timeAgo - days * dayMilli) / hourMilli;
        long minutes = (timeAgo - days * dayMilli - hours * hourMilli)  / minuteMilli;
		StringBuilder sb = new StringBuilder();
        int ret;
		// Only the largest unit is shown. Years start strictly above 365 days, so 365 days gives
		// 365/30 = 12 months, 45 days gives 1 month and 10 days gives 1 week. A negative duration,
		// or one under a minute, falls through to "刚刚".
		if (days > 365) {
			ret = (int) (days / 365);
			sb.append(ret).append("年前");
		} else if (days >= 30) {
			ret = (int) (days / 30);
			sb.append(ret).append("月前");
		} else if (days >= 7) {
			ret = (int) (days / 7);
			sb.append(ret).append("周前");
		} else if (days >= 1) {
			sb.append(days).append("天前");
		} else if (hours >= 1) {
			sb.append((int)hours).append("小时前");
		} else if (minutes >= 1) {
			sb.append((int)minutes).append("分钟前");
		}else {
			sb.append("刚刚");
		}
		return sb.toString();
	}

}
