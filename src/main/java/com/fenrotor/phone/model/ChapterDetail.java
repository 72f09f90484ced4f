/*
 * Holds one chapter's id, index, image count, cover and image list, and carries them between
 * Android components as a Parcelable. writeToParcel writes three ints, the cover and a typed image
 * list, and CREATOR reads them back in exactly that order. Adding a field means changing both
 * methods at the same place in that sequence. errorResult is not written, so it is null on any
 * copy rebuilt from a parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChapterDetail implements Parcelable{
	private int chapterId;
	private List<Image> images=null;
	private int chapterIndex;
	private int imageTotal;
	private String cover;

	private JsonResult errorResult;

	public JsonResult getErrorResult() {
		return errorResult;
	}

	public void setErrorResult(JsonResult errorResult) {
		this.errorResult = errorResult;
	}

	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public List<Image> getImages() {
		return images;
	}
	public void setImages(List<Image> images) {
		this.images = images;
	}
	public int getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getImageTotal() {
		return imageTotal;
	}

	public void setImageTotal(int imageTotal) {
		this.imageTotal = imageTotal;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(chapterId);
		dest.writeInt(chapterIndex);
		dest.writeInt(imageTotal);
		dest.writeString(cover);
		dest.writeTypedList(images);
	}

    public static final Parcelable.Creator<ChapterDetail> CREATOR=new Parcelable.Creator<ChapterDetail>(){

        @Override
        public ChapterDetail createFromParcel(Parcel source) {
            ChapterDetail chapterDetail=new ChapterDetail();
            chapterDetail.setChapterId(source.readInt());
            chapterDetail.setChapterIndex(source.readInt());
            chapterDetail.setImageTotal(source.readInt());
            chapterDetail.setCover(source.readString());
            // A fresh list is filled from the parcel through Image.CREATOR, so the rebuilt object
            // never shares the sender's list.
            List<Image> list=new ArrayList<Image>();
            source.readTypedList(list,Image.CREATOR);
            chapterDetail.setImages(list);
            return chapterDetail;
        }

        @Override
        public ChapterDetail[] newArray(int size) {
            return new ChapterDetail[size];
        }
    };
  
	@Override
	public String toString() {
		// Output is the chapter id followed by each image id with a comma and a CRLF break, e.g.
		// "chapter id:5,all images:" then "12,\r\n13,\r\n".
		StringBuffer str = new StringBuffer();
		str.append("chapter id:").append(chapterId).append(",all images:");
		for (Image image : images) {
			str.append(image.getImageId()).append(",").append("\r\n");
		}
		return str.toString();
	}
}
