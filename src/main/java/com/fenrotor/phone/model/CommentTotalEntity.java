/*
 * Groups a list of CommentEntity objects under one target object that has a type, an id and a
 * total comment count. clear() empties every entity's reply list and then the outer list, all in
 * place. A CommentTotalEntityCreator is exposed as CREATOR for rebuilding instances from a parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentTotalEntity {
	private static final long serialVersionUID = 182372665554052556L;

	private String object_type;// 0:漫画,1:小说
	/**
	 * A separately stored count, not derived from the list's size. The creator does not read it,
	 * so it stays 0 after unparceling.
	 */
	private int total_comment;// 0,总评价数
	private String object_id;// 漫画ID或者小说ID
	private List<CommentEntity> commentEntityList = new ArrayList<CommentEntity>();

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public int getTotal_comment() {
		return total_comment;
	}

	public void setTotal_comment(int total_comment) {
		this.total_comment = total_comment;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	/**
	 * Two setters take the list: a call with an ArrayList binds to this overload and any other
	 * List to the one below. Both store the reference without copying.
	 */
	public void setCommentEntityList(ArrayList<CommentEntity> commentEntityList) {
		this.commentEntityList = commentEntityList;
	}

	public List<CommentEntity> getCommentEntityList() {
		return commentEntityList;
	}

	/**
	 * Clears in place, so any holder of the same outer list or reply lists sees them emptied too.
	 * A null or empty outer list is left untouched.
	 */
	public void clear() {
		if (commentEntityList != null && commentEntityList.size() > 0) {
			for (CommentEntity ce : commentEntityList) {
				if (ce.getReplyEntityList() != null
						&& ce.getReplyEntityList().size() > 0) {
					ce.getReplyEntityList().clear();
				}
			}
			commentEntityList.clear();
		}
	}

	public static final Parcelable.Creator<CommentTotalEntity> CREATOR = new CommentTotalEntityCreator();

	public void setCommentEntityList(List<CommentEntity> commentEntityList) {
		this.commentEntityList = commentEntityList;
	}
}
