/*
 * Rebuilds a CommentEntity from a Parcel for CommentEntity.CREATOR. It reads values in exactly the
 * order writeToParcel wrote them: one int, 32 strings, then one int. newArray only allocates the
 * typed array the Parcelable framework asks for.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

//网络评论Entity
final class CommentEntityCreator implements
		Parcelable.Creator<CommentEntity> {
	@Override
	public CommentEntity createFromParcel(Parcel source) {
		// Starts from a fresh entity, so replyEntityList is the default empty list; nothing in the
		// parcel fills it.
		CommentEntity ce = new CommentEntity();
		ce.setLevel(source.readInt());
		ce.setGroup_custom(source.readString());
		ce.setFace(source.readString());
		ce.setComment_id(source.readString());
		ce.setSex(source.readString());
		ce.setCate(source.readString());
		ce.setVip_exp(source.readString());
		ce.setIs_delete(source.readString());
		ce.setGroup_admin(source.readString());
		ce.setId(source.readString());
		ce.setOnline_time(source.readString());
		ce.setTitle(source.readString());
		ce.setIs_hidden(source.readString());
		ce.setGroup_author(source.readString());
		ce.setUser_id(source.readString());
		ce.setIs_lock(source.readString());
		ce.setSymbol(source.readString());
		ce.setNickname(source.readString());
		ce.setIp(source.readString());
		ce.setComment_from(source.readString());
		ce.setActive_time(source.readString());
		ce.setItem_total_reply(source.readString());
		ce.setContent(source.readString());
		ce.setExp(source.readString());
		// color, create_time and floor are read in this order to match the write side, not the
		// order the fields are declared in.
		ce.setColor(source.readString());
		ce.setCreate_time(source.readString());
		ce.setFloor(source.readString());
		ce.setImages(source.readString());
		ce.setGroup_user(source.readString());
		ce.setIs_up(source.readString());
		ce.setFace_type(source.readString());
		ce.setCreate_time_str(source.readString());
		ce.setContent_filter(source.readString());
		ce.setCastTicket(source.readInt());
		return ce;
	}

	@Override
	public CommentEntity[] newArray(int size) {
		return new CommentEntity[size];
	}
}
