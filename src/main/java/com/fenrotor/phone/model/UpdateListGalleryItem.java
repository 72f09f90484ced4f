/*
 * Describes one gallery banner entry: ids, banner and link types, three image URLs, a link URL and
 * two argument strings. It is written and read in two formats with the same field order. writer
 * and reader use DataOutputStream ints and modified-UTF strings. writeToParcel pairs with
 * UpdateListGalleryItemCreator. Any field change must touch writer, reader, writeToParcel and the
 * creator together.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UpdateListGalleryItem extends BaseCacheable implements Parcelable {

	private int comicId;
	private int bannerType;
	private String defaultImageUrl;
	private String bigImageUrl;
	private String smallImageUrl;
	private int linkType;
	private String linkUrl;
	private String argValue;
	private String argTheme;
	/**
	 * subjectId starts at -1, while the other ints start at 0.
	 */
	private int subjectId = -1;
	/**
	 * categoryId has its accessors at the end of the class and is serialised last in both formats.
	 */
	private int categoryId;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public int getBannerType() {
		return bannerType;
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

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getArgValue() {
		return argValue;
	}

	public void setArgValue(String argValue) {
		this.argValue = argValue;
	}

	public String getArgTheme() {
		return argTheme;
	}

	public void setArgTheme(String argTheme) {
		this.argTheme = argTheme;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(comicId);
		dos.writeInt(bannerType);
		// writeUTF throws NullPointerException on null and UTFDataFormatException when the encoded
		// string exceeds 65535 bytes, so all six string fields must be non-null and within that
		// size before writer is called.
		dos.writeUTF(defaultImageUrl);
		dos.writeUTF(bigImageUrl);
		dos.writeUTF(smallImageUrl);
		dos.writeInt(linkType);
		dos.writeUTF(linkUrl);
		dos.writeUTF(argValue);
		dos.writeUTF(argTheme);
		dos.writeInt(subjectId);
		dos.writeInt(categoryId);
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		// reader must consume fields exactly as writer produced them: two ints, three UTF strings,
		// an int, three UTF strings, then two ints.
		comicId = dis.readInt();
		bannerType = dis.readInt();
		defaultImageUrl = dis.readUTF();
		bigImageUrl = dis.readUTF();
		smallImageUrl = dis.readUTF();
		linkType = dis.readInt();
		linkUrl = dis.readUTF();
		argValue = dis.readUTF();
		argTheme = dis.readUTF();
		subjectId = dis.readInt();
		categoryId = dis.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(comicId);
		dest.writeInt(bannerType);
		dest.writeString(defaultImageUrl);
		dest.writeString(bigImageUrl);
		dest.writeString(smallImageUrl);
		dest.writeInt(linkType);
		dest.writeString(linkUrl);
		dest.writeString(argValue);
		dest.writeString(argTheme);
		dest.writeInt(subjectId);
		dest.writeInt(categoryId);
	}

	/**
	 * Android finds the parcel unmarshaller through this field by its name CREATOR; it is also
	 * what UpdateListGalleryCreator passes to readTypedList.
	 */
	public static final Creator<UpdateListGalleryItem> CREATOR = new UpdateListGalleryItemCreator();

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
