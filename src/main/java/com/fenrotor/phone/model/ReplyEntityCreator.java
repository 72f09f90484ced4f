/*
 * Rebuilds a ReplyEntity from a Parcel written by ReplyEntity.writeToParcel, and allocates typed
 * arrays for the Parcelable machinery.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private and final, so code outside this package reaches it only through
 * ReplyEntity.CREATOR.
 */
final class ReplyEntityCreator implements
		Parcelable.Creator<ReplyEntity> {

	@Override
	public ReplyEntity createFromParcel(Parcel source) {
		// Reads run in the same order as ReplyEntity.writeToParcel.
		ReplyEntity result = new ReplyEntity();
		result.setFace(source.readString());
		result.setComment_id(source.readString());
		result.setSex(source.readString());
		result.setVip_exp(source.readString());
		result.setIs_delete(source.readString());
		result.setGroup_admin(source.readString());
		result.setId(source.readString());
		result.setOnline_time(source.readString());
		result.setTitle(source.readString());
		result.setIs_hidden(source.readString());
		result.setGroup_author(source.readString());
		result.setUser_id(source.readString());
		result.setIs_lock(source.readString());
		result.setParent_id(source.readString());
		result.setSymbol(source.readString());
		result.setNickname(source.readString());
		// The single readInt sits between nickname and ip, matching the writeInt for level.
		result.setLevel(source.readInt());
		result.setIp(source.readString());
		result.setComment_from(source.readString());
		result.setActive_time(source.readString());
		result.setContent(source.readString());
		result.setExp(source.readString());
		result.setFloor(source.readString());
		result.setColor(source.readString());
		result.setCreate_time(source.readString());
		result.setImages(source.readString());
		result.setGroup_user(source.readString());
		result.setFace_type(source.readString());
		result.setCreate_time_str(source.readString());
		result.setContent_filter(source.readString());
		// Read last because group_custom is written last.
		result.setGroup_custom(source.readString());
		return result;
	}

	@Override
	public ReplyEntity[] newArray(int size) {
		return new ReplyEntity[size];
	}
}
