/*
 * Holds one page image's id, pixel width and height, and three URL strings, and parcels them.
 * writeToParcel writes the three ints before the three strings, and the CREATOR reads them back in
 * that order into a new Image. Reordering only one side would misassign values silently; for
 * example, width and height would trade places, since both are ints.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page image of a chapter: its size and its fast, balanced and chosen display URLs.
 */
public class Image implements Parcelable {
	private int imageId;
	private int width;
	private int height;
	private String url;
	private String fastUrl;
	private String balanceUrl;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFastUrl() {
		return fastUrl;
	}

	public void setFastUrl(String fastUrl) {
		this.fastUrl = fastUrl;
	}

	public String getBalanceUrl() {
		return balanceUrl;
	}

	public void setBalanceUrl(String balanceUrl) {
		this.balanceUrl = balanceUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageId);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(url);
		dest.writeString(fastUrl);
		dest.writeString(balanceUrl);
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image image = new Image();
			image.imageId = source.readInt();
			image.width = source.readInt();
			image.height = source.readInt();
			// Parcel string writes and reads carry null through as null, so an image with no fast
			// or balanced URL keeps that gap after the round trip.
			image.url = source.readString();
			image.fastUrl = source.readString();
			image.balanceUrl = source.readString();
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
