/*
 * Holds one comic card's ids, cover, names, latest chapter, counters, flags, texts and tags, and
 * lets lists of cards be sorted and grouped. compareTo compares the other card's time against this
 * one's, and both group methods format the same seconds value, once as a label and once as a
 * numeric day key, so the label and the key always agree for a card. The same eighteen fields
 * travel as a Parcelable, written and read in one fixed order by writeToParcel and the CREATOR.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A comic card of the recommend, search and list pages. Cards are grouped by the day of their
 * update time, which is in seconds, and sort newest first.
 */
public class ComicListItem implements BaseGroupableModel, Parcelable, Comparable<ComicListItem> {
	private int comicId;
	private String cover;
	private String name;
	private String sAuthorName;
	private String latestUpdateChapter;
	private long updateTime;
	private int charpterId;
	private String charpterName;
	private int sharetTotal;
	private int praiseTotal;
	private int commentTotal;
	private int accredit;
	private int accreditDisplayCode;
	private int exclusive;
	private String description;
	private String nickname;
	private String updateTips;
	private String[] tags;

	/**
	 * The swapped arguments invert the natural order. With this.updateTime 100 and
	 * other.updateTime 200, Long.compare(200, 100) is positive, so this older card sorts after the
	 * newer one. Equal times give 0, and Long.compare avoids the overflow that subtracting the two
	 * longs could hit.
	 */
	@Override
	public int compareTo(ComicListItem other) {
		return Long.compare(other.updateTime, updateTime);
	}

	@Override
	public String getGroupName() {
		// Multiplies the seconds by 1000 to get the milliseconds Date expects. The day is taken in
		// the device's default time zone, so near midnight the same card can fall on different
		// days on devices in different zones. A new SimpleDateFormat is built on each call, so no
		// formatter instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(updateTime * 1000));
	}

	@Override
	public long getGroupId() {
		// Formats the same day without separators and parses it as a number. For a card whose name
		// is "yyyy-MM-dd", the id is those digits with the dashes removed, so a later day always
		// has a larger id. Locale.CHINA yields ASCII digits, which Long.parseLong needs.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(updateTime * 1000)));
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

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

	public String getsAuthorName() {
		return sAuthorName;
	}

	public void setsAuthorName(String sAuthorName) {
		this.sAuthorName = sAuthorName;
	}

	public String getLatestUpdateChapter() {
		return latestUpdateChapter;
	}

	public void setLatestUpdateChapter(String latestUpdateChapter) {
		this.latestUpdateChapter = latestUpdateChapter;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getCharpterId() {
		return charpterId;
	}

	public void setCharpterId(int charpterId) {
		this.charpterId = charpterId;
	}

	public String getCharpterName() {
		return charpterName;
	}

	public void setCharpterName(String charpterName) {
		this.charpterName = charpterName;
	}

	public int getSharetTotal() {
		return sharetTotal;
	}

	public void setSharetTotal(int sharetTotal) {
		this.sharetTotal = sharetTotal;
	}

	public int getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(int praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public void setAccredit(int accredit) {
		this.accredit = accredit;
	}

	public void setAccreditDisplayCode(int accreditDisplayCode) {
		this.accreditDisplayCode = accreditDisplayCode;
	}

	public void setExclusive(int exclusive) {
		this.exclusive = exclusive;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the parcel layout. createFromParcel reads the same eighteen values back
	 * in this order, so both sides must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(comicId);
		dest.writeString(cover);
		dest.writeString(name);
		dest.writeString(sAuthorName);
		dest.writeString(latestUpdateChapter);
		dest.writeLong(updateTime);
		dest.writeInt(charpterId);
		dest.writeString(charpterName);
		dest.writeInt(sharetTotal);
		dest.writeInt(praiseTotal);
		dest.writeInt(commentTotal);
		dest.writeInt(accredit);
		dest.writeInt(accreditDisplayCode);
		dest.writeInt(exclusive);
		dest.writeString(description);
		dest.writeString(nickname);
		dest.writeString(updateTips);
		// writeStringArray writes a negative length for a null array, and createStringArray below
		// returns null for it, so missing tags stay null after the round trip.
		dest.writeStringArray(tags);
	}

	public static final Parcelable.Creator<ComicListItem> CREATOR = new Parcelable.Creator<ComicListItem>() {
		@Override
		public ComicListItem createFromParcel(Parcel source) {
			ComicListItem item = new ComicListItem();
			item.comicId = source.readInt();
			item.cover = source.readString();
			item.name = source.readString();
			item.sAuthorName = source.readString();
			item.latestUpdateChapter = source.readString();
			item.updateTime = source.readLong();
			item.charpterId = source.readInt();
			item.charpterName = source.readString();
			item.sharetTotal = source.readInt();
			item.praiseTotal = source.readInt();
			item.commentTotal = source.readInt();
			item.accredit = source.readInt();
			item.accreditDisplayCode = source.readInt();
			item.exclusive = source.readInt();
			item.description = source.readString();
			item.nickname = source.readString();
			item.updateTips = source.readString();
			item.tags = source.createStringArray();
			return item;
		}

		@Override
		public ComicListItem[] newArray(int size) {
			return new ComicListItem[size];
		}
	};
}
