/*
 * Builds a ComicDetail from a JSON object whose "comic" member holds the comic's metadata and
 * whose optional "chapterList" array holds chapters. Each chapter may have a "chapterComment"
 * array, which parseCommentList turns into comment items with relative "time ago" text from
 * CommentListParser2.formatTimeAgo. parseComicDetail fills the metadata, then the chapters, then
 * sets the chapter list on the result. The comic id comes from the constructor, not from the
 * response. A missing "comic" member makes getJSONObject throw JSONException.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.CommentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画详情的解析类
 */
public class ComicDetailParser extends BaseJsonParser {

	/**
	 * Id supplied by the caller and copied into the result, so the result carries the requested
	 * id.
	 */
	private int            comicId;        // 漫画的ID对象

	public ComicDetailParser(int comicId) {
		this.comicId = comicId;
	}

	@Override
	public Object parserData(String response) throws JSONException, U17ServerFail {
		return parseComicDetail(response);
	}

	/**
	 * 解析漫画的详情数据
	 * 
	 * @param response
	 *            服务器返回的内容
	 * @return
	 * @throws JSONException
	 */
	public ComicDetail parseComicDetail(String response) throws JSONException, U17ServerFail {
		ComicDetail comicInfo = new ComicDetail();
		ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
		// Invalid JSON text makes this constructor throw JSONException.
		JSONObject jsonComocInfo = new JSONObject(response);
		JSONObject jsonComicInfoItem, jsonChapterItem;
		JSONArray jsonChapterArray;
		Chapter chapterInfoItem;

		if (null == jsonComocInfo) { // 返回空
			comicInfo = new ComicDetail();
		} else { // 成功返回
			jsonComicInfoItem = jsonComocInfo.getJSONObject("comic");

			comicInfo.setComicId(comicId);
			comicInfo.setName(getStringNodeValue(jsonComicInfoItem, "name"));
			comicInfo.setAuthor(getStringNodeValue(jsonComicInfoItem, "author"));
			comicInfo.setCover(getStringNodeValue(jsonComicInfoItem, "cover"));
			// Both this value and the one set on lastUpdateTime are read from the same
			// "lastUpdateTime" key.
			comicInfo.setUpdateTip(getLongNodeValue(jsonComicInfoItem, "lastUpdateTime"));// 更新的时间戳
			comicInfo.setDescription(getStringNodeValue(jsonComicInfoItem, "description"));
			comicInfo.setUpdateWeek(getStringNodeValue(jsonComicInfoItem, "updateWeek"));
			comicInfo.setCateId(getIntNodeValue(jsonComicInfoItem, "cate_id"));
			comicInfo.setCateName(getStringNodeValue(jsonComicInfoItem, "cate_name"));
			comicInfo.setLatestUpdateChapterName(getStringNodeValue(jsonComicInfoItem, "lastUpdateChapterName"));//最近更新章节
			comicInfo.setLastUpdateTime(getLongNodeValue(jsonComicInfoItem, "lastUpdateTime"));//记录最近更新的时间戳
			comicInfo.setAvatar(getStringNodeValue(jsonComicInfoItem, "avatar"));//作者的头像地址
			comicInfo.setIsEnd(getIntNodeValue(jsonComicInfoItem, "is_end"));//是否已经完结
			comicInfo.setSmallCover(getStringNodeValue(jsonComicInfoItem, "smallCover"));//小的封面

			// Chapter列表
			if (jsonComocInfo.has("chapterList")) {
				jsonChapterArray = jsonComocInfo.getJSONArray("chapterList");
			} else {
				jsonChapterArray = null;
			}

			// Without a "chapterList" array this block is skipped, and the comic gets an empty
			// chapter list.
			if (jsonChapterArray != null) {
				System.currentTimeMillis();
				
				int chapterItemLen = jsonChapterArray.length();
				for (int i = 0; i < chapterItemLen; i++) {
					chapterInfoItem = new Chapter();
					// getJSONObject throws JSONException for any element that is not an object.
					jsonChapterItem = jsonChapterArray.getJSONObject(i);
					chapterInfoItem.setChapterId(getIntNodeValue(jsonChapterItem, "chapterId"));
					chapterInfoItem.setChapterName(getStringNodeValue(jsonChapterItem, "chapterName"));
					chapterInfoItem.setChapterCover(getStringNodeValue(jsonChapterItem, "chapterCover"));
					chapterInfoItem.setImageTotal(getIntNodeValue(jsonChapterItem, "imageTotal"));
					chapterInfoItem.setSize(getIntNodeValue(jsonChapterItem, "size"));
					chapterInfoItem.setUpadteTime(getLongNodeValue(jsonChapterItem, "upadteTime"));
					chapterInfoItem.setClickNum(getIntNodeValue(jsonChapterItem, "clickNum"));

					// 该章节下评论列表
					if (jsonChapterItem.has("chapterComment")) {
						// Comments are parsed per chapter, so each Chapter owns its own list.
						chapterInfoItem.setChapterComment(parseCommentList(jsonChapterItem.getJSONArray("chapterComment")));
					} else {
						// A chapter with no comments gets an empty list, so callers need no null
						// check.
						chapterInfoItem.setChapterComment(new ArrayList<CommentListItem>());
					}
					chapterList.add(chapterInfoItem);
				}
			}
			comicInfo.setChapterList(chapterList);
		}
		return comicInfo;
	}

	/**
	 * 解析某一章的评论列表
	 * 
	 * @param chapterCommentJsonArray
	 *            章节评论的返回列表Json
	 * @return
	 * @throws JSONException
	 */
	private List<CommentListItem> parseCommentList(JSONArray chapterCommentJsonArray)
			throws JSONException {
		// A null array gives this empty list.
		List<CommentListItem> commentList = new ArrayList<CommentListItem>();

		if (chapterCommentJsonArray != null) {
			int chapterCommentItemLen = chapterCommentJsonArray.length();
			JSONObject commentJsonItem;
			CommentListItem commentItem;

			long submitTime;
			for (int j = 0; j < chapterCommentItemLen; j++) {
				commentJsonItem = chapterCommentJsonArray.getJSONObject(j);// 单个评论
				commentItem = new CommentListItem();
				commentItem.setUserId(getIntNodeValue(commentJsonItem, "userId"));// 用户ID
				commentItem.setCommentId(getIntNodeValue(commentJsonItem, "commentId"));// 评论ID
				commentItem.setNickname(getStringNodeValue(commentJsonItem, "nickname"));// 评论用户名
				commentItem.setFace(getStringNodeValue(commentJsonItem, "face"));// 评论用户的小头像
				commentItem.setContent(getStringNodeValue(commentJsonItem, "content"));// 评论的内容
				// The submit time is read as a string and parsed; text that Long.valueOf cannot
				// parse throws NumberFormatException, which the declared JSONException does not
				// cover.
				submitTime = Long.valueOf(getStringNodeValue(commentJsonItem, "submitTime"));
				// The submit time is in seconds and is multiplied by 1000 before subtracting. With
				// a submit time of 1,000,000 s and a current time of 1,000,060,000 ms,
				// formatTimeAgo gets 60,000 elapsed ms.
				commentItem.setSubmitTime(CommentListParser2.formatTimeAgo(System.currentTimeMillis() - submitTime * 1000));
				commentItem.setCommentPraise(getIntNodeValue(commentJsonItem, "totalPraise"));// 评论的赞的数量
				// add to the list
				commentList.add(commentItem);
			}
		}
		return commentList;
	}
}
