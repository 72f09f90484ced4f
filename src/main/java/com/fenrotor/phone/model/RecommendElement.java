/*
 * Holds one recommend-page element: an id, a comic id, a banner type, three image URLs, a link
 * type, a category id, a topic title and a web address. It parcels these ten values in declaration
 * order, and the CREATOR reads them back in that order into a new instance. Only comicId and
 * defaultImageUrl have getters here, so the remaining values are set through setters or restored
 * from a parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner or theme element of the recommend page.
 */
public class RecommendElement implements Parcelable {
	private int id;
	private int comicId;
	private int bannerType;
	private String defaultImageUrl;
	private String bigImageUrl;
	private String smallImageUrl;
	private int linkType;
	private int categoryId;
	private String specialTopicTitle;
	private String wapUrl;

	public void setId(int id) {
		this.id = id;
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}

	public String getDefaultImageUrl() {
		return defaultImageUrl;
	}

	public void setDefaultImageUrl(String defaultImageUrl) {
		this.defaultImageUrl = defaultImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSpecialTopicTitle(String specialTopicTitle) {
		this.specialTopicTitle = specialTopicTitle;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six ints and four strings are interleaved here. Moving one write without its matching
		// read shifts every later field, so bannerType, for example, could be read from the bytes
		// where defaultImageUrl was written.
		dest.writeInt(id);
		dest.writeInt(comicId);
		dest.writeInt(bannerType);
		dest.writeString(defaultImageUrl);
		dest.writeString(bigImageUrl);
		dest.writeString(smallImageUrl);
		dest.writeInt(linkType);
		dest.writeInt(categoryId);
		dest.writeString(specialTopicTitle);
		dest.writeString(wapUrl);
	}

	public static final Parcelable.Creator<RecommendElement> CREATOR = new Parcelable.Creator<RecommendElement>() {
		@Override
		public RecommendElement createFromParcel(Parcel source) {
			// Built through the no-argument constructor with fields assigned directly, so no
			// setter runs while unparcelling.
			RecommendElement item = new RecommendElement();
			item.id = source.readInt();
			item.comicId = source.readInt();
			item.bannerType = source.readInt();
			item.defaultImageUrl = source.readString();
			item.bigImageUrl = source.readString();
			item.smallImageUrl = source.readString();
			item.linkType = source.readInt();
			item.categoryId = source.readInt();
			item.specialTopicTitle = source.readString();
			item.wapUrl = source.readString();
			return item;
		}

		@Override
		public RecommendElement[] newArray(int size) {
			return new RecommendElement[size];
		}
	};
}
