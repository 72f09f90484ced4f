/*
 * Bean for one favorite that can be passed through a Parcel. writeToParcel and CREATOR must handle
 * the same fields in the same order, from the id first to addTime last. A field added to one side
 * but not the other shifts every later read.
 */
package com.fenrotor.phone.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrotor.core.db.domain.AbstractBaseModel;

/**
 * One favorite comic; its id is the comic id, type its sync state (2 = waiting to be deleted).
 * Items are equal when their ids are.
 */
public class FavoriteListItem extends AbstractBaseModel implements Parcelable {
	private static final long serialVersionUID = 1L;

	private String cover;
	private String name;
	private String lastUpdateChapterName;
	private int lastReadChapterId;
	private String lastReadChapterName;
	private long lastUpdateTime;
	private int changeState;
	/**
	 * Integer rather than int, so it can be null.
	 */
	private Integer type;
	private long addTime;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	public int getLastReadChapterId() {
		return lastReadChapterId;
	}

	public void setLastReadChapterId(int lastReadChapterId) {
		this.lastReadChapterId = lastReadChapterId;
	}

	public String getLastReadChapterName() {
		return lastReadChapterName;
	}

	public void setLastReadChapterName(String lastReadChapterName) {
		this.lastReadChapterName = lastReadChapterName;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getChangeState() {
		return changeState;
	}

	public void setChangeState(int changeState) {
		this.changeState = changeState;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	@Override
	public boolean equals(Object o) {
		// Only the ids count: items with the same id are equal whatever their other fields hold,
		// and a null id never matches.
		return o instanceof FavoriteListItem && getId() != null && getId().equals(((FavoriteListItem) o).getId());
	}

	@Override
	public int hashCode() {
		// The hash follows the id, so equal items hash alike. A null id hashes to 0.
		return getId() == null ? 0 : getId().hashCode();
	}

	@Override
	public int describeContents() {
		// 0: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the value with its type and keeps null, which writeInt cannot do for a
		// nullable Integer.
		dest.writeValue(getId());
		dest.writeString(cover);
		dest.writeString(name);
		dest.writeString(lastUpdateChapterName);
		dest.writeInt(lastReadChapterId);
		dest.writeString(lastReadChapterName);
		dest.writeLong(lastUpdateTime);
		dest.writeInt(changeState);
		dest.writeValue(type);
		dest.writeLong(addTime);
	}

	/**
	 * Parcelable requires this public static CREATOR to rebuild items from a parcel.
	 */
	public static final Parcelable.Creator<FavoriteListItem> CREATOR = new Parcelable.Creator<FavoriteListItem>() {
		@Override
		public FavoriteListItem createFromParcel(Parcel source) {
			FavoriteListItem item = new FavoriteListItem();
			// readValue(null) uses the default class loader, which is enough for Integer. The cast
			// expects the id to have been written as an Integer.
			item.setId((Integer) source.readValue(null));
			item.cover = source.readString();
			item.name = source.readString();
			item.lastUpdateChapterName = source.readString();
			item.lastReadChapterId = source.readInt();
			item.lastReadChapterName = source.readString();
			item.lastUpdateTime = source.readLong();
			item.changeState = source.readInt();
			item.type = (Integer) source.readValue(null);
			item.addTime = source.readLong();
			return item;
		}

		@Override
		public FavoriteListItem[] newArray(int size) {
			return new FavoriteListItem[size];
		}
	};
}
