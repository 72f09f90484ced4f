/*
 * Carries one tucao entry tied to a comic image: ids for the comic, chapter, image and the entry,
 * its text and nickname, full and small image URLs, a praise count and state, three timestamps,
 * and an x/y position. Objects are built empty and filled through setters. They pass between
 * components as a Parcelable, and writeToParcel and the Parcel constructor share one fixed field
 * order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTucaoItem implements Parcelable {
	private static final boolean DEBUG = false;

	private String nickName;
	private int comicId;
	private int chapterId;
	private int imageId;
	private int tucaoId;
	private String content;
	private String imageUrl;
	private String imageSmallUrl;
	
	// 有多少次赞
	private int totalPraise = 0;
	/**
	 * All three times are longs moved with writeLong and readLong; this class does no unit
	 * conversion.
	 */
	private long publishTime;
	private long lastestTucaoPraiseTime;
	private long lastestTucaoShareTime;
	/**
	 * An int rather than a boolean, parcelled as a plain int, so any value set round-trips
	 * unchanged.
	 */
	private int isPraised;
	/**
	 * The position stays at 0,0 unless a setter is called.
	 */
	private int posX = 0;
	private int posY = 0;
	
	public ImageTucaoItem() {

	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setTucaoId(int tucaoId) {
		this.tucaoId = tucaoId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getComicId() {
		return comicId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getImageId() {
		return imageId;
	}

	public int getTucaoId() {
		return tucaoId;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getTotalPraise() {
		return totalPraise;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public long getLastestTucaoPraiseTime() {
		return lastestTucaoPraiseTime;
	}

	public int getIsPraised() {
		return isPraised;
	}

	public void setTotalPraise(int totalPraise) {
		this.totalPraise = totalPraise;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public void setLastestTucaoPraiseTime(long lastestTucaoPraiseTime) {
		this.lastestTucaoPraiseTime = lastestTucaoPraiseTime;
	}

	public long getLastestTucaoShareTime() {
		return lastestTucaoShareTime;
	}

	public void setLastestTucaoShareTime(long lastestTucaoShareTime) {
		this.lastestTucaoShareTime = lastestTucaoShareTime;
	}

	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}
	
	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public String getImageSmallUrl() {
		return imageSmallUrl;
	}

	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	/**
	 * Recreates items through the protected Parcel constructor.
	 */
	public static final Creator<ImageTucaoItem> CREATOR = new Creator<ImageTucaoItem>() {
		@Override
		public ImageTucaoItem createFromParcel(Parcel parcel) {
			return new ImageTucaoItem(parcel);
		}

		@Override
		public ImageTucaoItem[] newArray(int i) {
			return new ImageTucaoItem[i];
		}
	};
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the four ids, then the four strings with content before nickName, then the praise
	 * count, the three longs, the praise flag and the position. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(comicId);
		parcel.writeInt(chapterId);
		parcel.writeInt(imageId);
		parcel.writeInt(tucaoId);
		// writeString accepts null, so strings that were never set come back as null.
		parcel.writeString(content);
		parcel.writeString(nickName);
		parcel.writeString(imageUrl);
		parcel.writeString(imageSmallUrl);
		parcel.writeInt(totalPraise);
		parcel.writeLong(publishTime);
		parcel.writeLong(lastestTucaoPraiseTime);
		parcel.writeLong(lastestTucaoShareTime);
		parcel.writeInt(isPraised);
		parcel.writeInt(posX);
		parcel.writeInt(posY);
	}
	
	/**
	 * Delegates to Object.toString, so the result is the class name and hash code, not the field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Must read in the same order writeToParcel writes, with content read before nickName, unlike
	 * the declaration order.
	 */
	protected ImageTucaoItem(Parcel in) {
		comicId = in.readInt();
		chapterId = in.readInt();
		imageId = in.readInt();
		tucaoId = in.readInt();
		content = in.readString();
		nickName = in.readString();
		imageUrl = in.readString();
		imageSmallUrl = in.readString();
		totalPraise = in.readInt();
		publishTime = in.readLong();
		lastestTucaoPraiseTime = in.readLong();
		lastestTucaoShareTime = in.readLong();
		isPraised = in.readInt();
		posX = in.readInt();
		posY = in.readInt();
	}

}
