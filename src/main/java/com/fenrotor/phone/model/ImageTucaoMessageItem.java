/*
 * Holds one tucao message: an id, a publish time, an image URL and the content, all stored as
 * strings. There is only the default constructor, and the CREATOR rebuilds an instance by calling
 * its setters in the order writeToParcel writes the four strings.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTucaoMessageItem implements Parcelable {
	private String messageId;
	/**
	 * The publish time is kept as text, so this class does no parsing or time-zone handling.
	 */
	private String pulishTime;
	private String imageUrl;
	private String content;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setPulishTime(String pulishTime) {
		this.pulishTime = pulishTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Reads messageId, pulishTime, imageUrl and content in that order; changing the order in
	 * writeToParcel requires the same change here.
	 */
	public static final Creator<ImageTucaoMessageItem> CREATOR = new Creator<ImageTucaoMessageItem>() {
		@Override
		public ImageTucaoMessageItem createFromParcel(Parcel source) {
			ImageTucaoMessageItem item = new ImageTucaoMessageItem();
			item.setMessageId(source.readString());
			item.setPulishTime(source.readString());
			item.setImageUrl(source.readString());
			item.setContent(source.readString());
			return item;
		}

		@Override
		public ImageTucaoMessageItem[] newArray(int size) {
			return new ImageTucaoMessageItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageId);
		dest.writeString(pulishTime);
		dest.writeString(imageUrl);
		dest.writeString(content);
	}

	@Override
	public String toString() {
		return "ImageTucaoMessageItem{" +
				", messageId='" + messageId + '\'' +
				", pulishTime='" + pulishTime + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", content=" + content +
				'}';
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPulishTime() {
		return pulishTime;
	}

	public String getContent() {
		return content;
	}
}
