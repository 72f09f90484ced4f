/*
 * Parses a comment page response into a CommentTotalEntity holding the commented object's type,
 * id, comment count and a list of CommentEntity, each carrying its replies as ReplyEntity items.
 * parseCommentTotal branches on stateCode, then walks returnData.commentList, calling parseComment
 * for each entry and parseReply for each element of that entry's reply array. Nested lookups use
 * the throwing getJSONObject and getJSONArray, so a missing returnData, commentList or level
 * object aborts the whole parse with JSONException.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.CommentEntity;
import com.fenrotor.phone.model.CommentTotalEntity;
import com.fenrotor.phone.model.ReplyEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTotalParser extends BaseJsonParser {

	@Override
	protected Object parserData(String jsonData) throws JSONException,
			U17ServerFail {
		return parseCommentTotal(jsonData);
	}
	/**
	 * 解析评论数据
	 * @param data
	 * @return
	 * @throws JSONException
	 * @throws U17ServerFail
	 */
	protected CommentTotalEntity parseCommentTotal(String data) throws JSONException, U17ServerFail{
		CommentTotalEntity commentTotalEntity;
		JSONObject jsonObject = new JSONObject(data);
		// stateCode selects one of three outcomes: 0 gives an entity with nothing read into it,
		// any negative value throws U17ServerFail carrying the server message, and any positive
		// value parses returnData.
		int stateCode = getIntNodeValue(jsonObject, "stateCode");
		if(stateCode == 0){
			// For stateCode 0 nothing else is read from the response, so setCommentEntityList is
			// never called on this entity.
			commentTotalEntity = new CommentTotalEntity();
		}else if(stateCode < 0){
			throw new U17ServerFail(getStringNodeValue(jsonObject, "message"));
		}else {
			commentTotalEntity = new CommentTotalEntity();
			JSONObject returnData = jsonObject.getJSONObject("returnData");
			commentTotalEntity.setObject_type(getStringNodeValue(returnData, "objectType"));
			commentTotalEntity.setTotal_comment(getIntNodeValue(returnData, "commentCount"));
			commentTotalEntity.setObject_id(getStringNodeValue(returnData, "objectId"));
			JSONArray commentList = returnData.getJSONArray("commentList");
			List<CommentEntity> commentEntities = new ArrayList<CommentEntity>();
			for(int i=0,len = commentList.length();i<len;i++){
				// getJSONObject throws if an element is not an object, so one malformed comment
				// fails the whole page instead of being skipped.
				JSONObject tempObject = commentList.getJSONObject(i);
				CommentEntity commentEntity = parseComment(tempObject);
				// The comment is added to the list before its replies are parsed, and the replies
				// are then attached to the same instance; list order follows commentList order.
				commentEntities.add(commentEntity);
				// isNull is true both when the reply key is absent and when it holds JSON null,
				// and in those cases the comment's reply list is never set. An empty array still
				// produces an empty list.
				if(!tempObject.isNull("reply")){
					List<ReplyEntity> replyEntities = new ArrayList<ReplyEntity>();
					JSONArray replyArray = tempObject.getJSONArray("reply");
					for(int j=0;j<replyArray.length();j++){
						replyEntities.add(parseReply(replyArray.getJSONObject(j)));
					}
					commentEntity.setReplyEntityList(replyEntities);
				}
			}
			commentTotalEntity.setCommentEntityList(commentEntities);
		}
		return commentTotalEntity;
	}
	
	/**
	 * Maps one reply object field by field. Almost every value is read as a string, while level is
	 * read as an int from a nested object, so {"level":{"level":3}} sets 3.
	 */
	private ReplyEntity parseReply(JSONObject jsonObject) throws JSONException{
		ReplyEntity replyEntity = new ReplyEntity();
		
		replyEntity.setActive_time(getStringNodeValue(jsonObject, "active_time"));
		replyEntity.setColor(getStringNodeValue(jsonObject, "color"));
		replyEntity.setComment_from(getStringNodeValue(jsonObject, "comment_from"));
		replyEntity.setComment_id(getStringNodeValue(jsonObject, "comment_id"));
		replyEntity.setContent(getStringNodeValue(jsonObject, "content"));
		replyEntity.setCreate_time(getStringNodeValue(jsonObject, "create_time"));
		replyEntity.setExp(getStringNodeValue(jsonObject, "exp"));
		replyEntity.setFace(getStringNodeValue(jsonObject, "face"));
		replyEntity.setFace_type(getStringNodeValue(jsonObject, "face_type"));
		replyEntity.setFloor(getStringNodeValue(jsonObject, "floor"));
		// getJSONObject throws JSONException when "level" is missing or not an object, and the
		// exception propagates out of parseCommentTotal.
		replyEntity.setLevel(getIntNodeValue(jsonObject.getJSONObject("level"), "level"));
		replyEntity.setGroup_admin(getStringNodeValue(jsonObject, "group_admin"));
		replyEntity.setGroup_author(getStringNodeValue(jsonObject, "group_author"));
		replyEntity.setGroup_custom(getStringNodeValue(jsonObject, "group_custom"));
		replyEntity.setGroup_user(getStringNodeValue(jsonObject, "group_user"));
		replyEntity.setId(getStringNodeValue(jsonObject, "id"));
		replyEntity.setImages(getStringNodeValue(jsonObject, "images"));
		replyEntity.setIp(getStringNodeValue(jsonObject, "ip"));
		replyEntity.setIs_delete(getStringNodeValue(jsonObject, "is_delete"));
		replyEntity.setIs_hidden(getStringNodeValue(jsonObject, "is_hidden"));
		replyEntity.setIs_lock(getStringNodeValue(jsonObject, "is_lock"));
		replyEntity.setNickname(getStringNodeValue(jsonObject, "nickname"));
		replyEntity.setOnline_time(getStringNodeValue(jsonObject, "online_time"));
		replyEntity.setParent_id(getStringNodeValue(jsonObject, "parent_id"));
		replyEntity.setSex(getStringNodeValue(jsonObject, "sex"));
		replyEntity.setSymbol(getStringNodeValue(jsonObject, "symbol"));
		replyEntity.setTitle(getStringNodeValue(jsonObject, "title"));
		replyEntity.setUser_id(getStringNodeValue(jsonObject, "user_id"));
		replyEntity.setVip_exp(getStringNodeValue(jsonObject, "vip_exp"));
		replyEntity.setCreate_time_str(getStringNodeValue(jsonObject, "create_time_str"));
		replyEntity.setContent_filter(getStringNodeValue(jsonObject, "content_filter"));
		
		return replyEntity;
	}
	
	/**
	 * Builds one top-level comment with largely the same string mapping as parseReply, plus cate,
	 * is_up, castTicket and the reply count taken from total_reply. Level again comes from the
	 * nested "level" object and throws if that object is absent.
	 */
	private CommentEntity parseComment(JSONObject jsonObject) throws JSONException{
		CommentEntity commentEntity = new CommentEntity();
		commentEntity.setActive_time(getStringNodeValue(jsonObject, "object_type"));
		commentEntity.setCate(getStringNodeValue(jsonObject, "cate"));
		commentEntity.setColor(getStringNodeValue(jsonObject, "color"));
		commentEntity.setComment_from(getStringNodeValue(jsonObject, "comment_from"));
		commentEntity.setComment_id(getStringNodeValue(jsonObject, "comment_id"));
		commentEntity.setContent(getStringNodeValue(jsonObject, "content"));
		commentEntity.setCreate_time(getStringNodeValue(jsonObject, "create_time"));
		commentEntity.setExp(getStringNodeValue(jsonObject, "exp"));
		commentEntity.setFace(getStringNodeValue(jsonObject, "face"));
		commentEntity.setFace_type(getStringNodeValue(jsonObject, "face_type"));
		commentEntity.setFloor(getStringNodeValue(jsonObject, "floor"));
		commentEntity.setGroup_admin(getStringNodeValue(jsonObject, "group_admin"));
		commentEntity.setLevel(getIntNodeValue(jsonObject.getJSONObject("level"), "level"));
		commentEntity.setCastTicket(getIntNodeValue(jsonObject, "castTicket"));
		commentEntity.setGroup_author(getStringNodeValue(jsonObject, "group_author"));
		commentEntity.setGroup_custom(getStringNodeValue(jsonObject, "group_custom"));
		commentEntity.setGroup_user(getStringNodeValue(jsonObject, "group_user"));
		commentEntity.setId(getStringNodeValue(jsonObject, "id"));
		commentEntity.setImages(getStringNodeValue(jsonObject, "images"));
		commentEntity.setIp(getStringNodeValue(jsonObject, "ip"));
		commentEntity.setIs_delete(getStringNodeValue(jsonObject, "is_delete"));
		commentEntity.setIs_hidden(getStringNodeValue(jsonObject, "is_hidden"));
		commentEntity.setIs_lock(getStringNodeValue(jsonObject, "is_lock"));
		commentEntity.setIs_up(getStringNodeValue(jsonObject, "is_up"));
		commentEntity.setItem_total_reply(getStringNodeValue(jsonObject, "total_reply"));
		commentEntity.setNickname(getStringNodeValue(jsonObject, "nickname"));
		commentEntity.setOnline_time(getStringNodeValue(jsonObject, "online_time"));
		commentEntity.setSex(getStringNodeValue(jsonObject, "sex"));
		commentEntity.setSymbol(getStringNodeValue(jsonObject, "symbol"));
		commentEntity.setTitle(getStringNodeValue(jsonObject, "title"));
		commentEntity.setUser_id(getStringNodeValue(jsonObject, "user_id"));
		commentEntity.setVip_exp(getStringNodeValue(jsonObject, "vip_exp"));
		commentEntity.setCreate_time_str(getStringNodeValue(jsonObject, "create_time_str"));
		commentEntity.setContent_filter(getStringNodeValue(jsonObject, "content_filter"));
		
		return commentEntity;
	}

}
