/*
 * Model for one comic's details: names, covers, description, update schedule, category, completion
 * flag, chapters and praise entries. It is built either by loadDownComidDetail, which reads a
 * stored copy from the application's download file cache, or by CREATOR from a Parcel filled by
 * writeToParcel. Those two methods must list fields in one order. Several getters derive values
 * rather than returning fields: getIsEnd turns the stored integer into a flag, and getUpdateWeek
 * and getUpdateWeekString parse the comma-separated updateWeek string.
 */
package com.fenrotor.phone.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;

import java.util.ArrayList;
import java.util.List;

public class ComicDetail implements Parcelable{
	private static final String TAG = "ComicDetail";

	private static final boolean DEBUG = false;
	
	private Integer comicId;

	private String name;
	private String author;
	private String cover;
	private Long updateTip;
	private String description;
	private ArrayList<Chapter> chapterList;
	private String latestUpdateChapterName;
	private String updateWeek;
	private Integer cateId;
	private Long lastUpdateTime;
	private String avatar;
	private Integer isEnd;
	private String smallCover;
	private ArrayList<PraiseItem> praiseItems;
	private String cateName;
    
	/**
	 * Looks up the entry keyed by the comic id in a fixed download directory of the application's
	 * file cache, through ModelJsonCacheVisitor after setReadSigleBean. Any exception, or a result
	 * that is not a ComicDetail, yields null, so callers must check for null. A null comicid
	 * becomes the key "null" through String.valueOf.
	 */
	public static ComicDetail loadDownComidDetail(final Context context, final String comicid){
		try {
			final FileCache fc = U17Comic.getInstance().getFileCache("/u17dailycomic/download/comic");
			ModelJsonCacheVisitor<ComicDetail> cv = new ModelJsonCacheVisitor<ComicDetail>(fc,context);	
			cv.setReadSigleBean(String.valueOf(comicid));
			final Object obj = cv.start().getResult();
	
			if(obj instanceof ComicDetail){
				return (ComicDetail)obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Integer getComicId() {
		return comicId;
	}
	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public Long getUpdateTip() {
		return updateTip;
	}
	public void setUpdateTip(Long updateTip) {
		this.updateTip = updateTip;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ArrayList<Chapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(ArrayList<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public String getLatestUpdateChapterName() {
		return latestUpdateChapterName;
	}

	public void setLatestUpdateChapterName(String latestUpdateChapterName) {
		this.latestUpdateChapterName = latestUpdateChapterName;
	}
	
	/**
	 * Unboxing throws NullPointerException if lastUpdateTime was never set.
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public Integer getCateId() {
		return cateId;
	}

	public void setCateId(Integer cateId) {
		this.cateId = cateId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public ArrayList<PraiseItem> getPraiseItems() {
		return praiseItems;
	}

	//复制到ArrayList中，以便写入Parcel
	public void setPraiseItems(List<PraiseItem> praiseItems) {
		// A fresh list is made on each call, so later changes to the argument are not seen here.
		// The argument must not be null, because addAll reads it.
		this.praiseItems=new ArrayList<PraiseItem>();
		this.praiseItems.addAll(praiseItems);
	}

	/**
	 * Any value of 1 or more counts as ended: 2 gives true, and 0 or -1 gives false. isEnd must
	 * have been set, or unboxing throws.
	 */
	public boolean getIsEnd() {
		return isEnd >= 1 ;
	}

	public void setIsEnd(Integer isEnd) {
		this.isEnd = isEnd;
	}
    
	public String getSmallCover() {
		return smallCover;
	}

	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}

	/**
	 * Splits on commas and parses each part, so "0,4" gives {0, 4}. A part that is not a plain
	 * integer, such as " 4" with a leading space, makes parseInt throw NumberFormatException.
	 */
	public int[] getUpdateWeek() {
		final String week[] = this.updateWeek.split(",");
		final int updateWeek[] = new int[week.length];
		for(int i=0;i<week.length;++i){
			updateWeek[i] = Integer.parseInt(week[i]);			
		}
		return updateWeek;
	}
	
	/**
	 * Maps each number through intToWeekDayString and adds two spaces after each label. "0,4"
	 * gives the Monday and Friday labels, each followed by two spaces. A number outside 0 to 6
	 * adds only the two spaces.
	 */
	public String getUpdateWeekString(){
		final String week[] = this.updateWeek.split(",");
		StringBuilder weekString = new StringBuilder();
		for(int i=0;i<week.length;++i){
			weekString.append(intToWeekDayString(Integer.parseInt(week[i])) + "  ");
		}
		return weekString.toString();
	}

	public void setUpdateWeek(String updateWeek) {
		this.updateWeek = updateWeek;
	}
	
	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	//0表示周一，6表示周日
	private String intToWeekDayString(final int day){
		// Starts empty, so any day outside 0 to 6 falls through the switch and returns an empty
		// string.
		String weekDayString = "";
		switch (day) {
		case 0:weekDayString = "周一";break;
		case 1:weekDayString = "周二";break;
		case 2:weekDayString = "周三";break;
		case 3:weekDayString = "周四";break;
		case 4:weekDayString = "周五";break;
		case 5:weekDayString = "周六";break;
		case 6:weekDayString = "周日";break;
		}
		return weekDayString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null comicId, updateTip or lastUpdateTime is written as 0, so it comes back as 0
		// rather than null.
		dest.writeInt(comicId==null?0:comicId.intValue());
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(cover);
		dest.writeLong(updateTip==null?0l:updateTip.longValue());
		dest.writeString(latestUpdateChapterName);
		dest.writeString(description);
		dest.writeString(updateWeek);
		// cateId and isEnd are unboxed here, so both must be set before the object is parceled.
		dest.writeInt(cateId);
		dest.writeString(cateName);
		dest.writeString(avatar);
		dest.writeInt(isEnd);
		dest.writeString(smallCover);
		dest.writeLong(lastUpdateTime==null?0l:lastUpdateTime.longValue());
		// The chapter list goes before the praise list, matching the two readTypedList calls in
		// CREATOR.
		dest.writeTypedList(chapterList);
		dest.writeTypedList(praiseItems);
	}


	public static final Parcelable.Creator<ComicDetail> CREATOR=new Parcelable.Creator<ComicDetail>(){

		// Reads values in the order writeToParcel wrote them. Swapping two reads of the same type
		// would silently load the wrong field rather than fail.
		@Override
		public ComicDetail createFromParcel(Parcel source) {
			ComicDetail comicDetail=new ComicDetail();
			comicDetail.setComicId(source.readInt());
			comicDetail.setName(source.readString());
			comicDetail.setAuthor(source.readString());
			comicDetail.setCover(source.readString());
			comicDetail.setUpdateTip(source.readLong());
			comicDetail.setLatestUpdateChapterName(source.readString());
			comicDetail.setDescription(source.readString());
			comicDetail.setUpdateWeek(source.readString());
			comicDetail.setCateId(source.readInt());
			comicDetail.setCateName(source.readString());
			comicDetail.setAvatar(source.readString());
			comicDetail.setIsEnd(source.readInt());
			comicDetail.setSmallCover(source.readString());
			// setLastUpdateTime takes a primitive, so a rebuilt object always has a non-null
			// lastUpdateTime.
			comicDetail.setLastUpdateTime(source.readLong());

			ArrayList<Chapter> chapters=new ArrayList<Chapter>();
			source.readTypedList(chapters,Chapter.CREATOR);
			comicDetail.setChapterList(chapters);
			// Read into a new list, which setPraiseItems then copies again.
			ArrayList<PraiseItem> praiseItemList=new ArrayList<PraiseItem>();
			source.readTypedList(praiseItemList,PraiseItem.CREATOR);
			comicDetail.setPraiseItems(praiseItemList);
			return comicDetail;
		}

		@Override
		public ComicDetail[] newArray(int size) {
			return new ComicDetail[size];
		}
	};
	/**
	 * Prints the raw isEnd integer and updateWeek string rather than the derived values, and
	 * leaves out cateName.
	 */
	@Override
	public String toString() {
		return "ComicDetail{" +
				"comicId=" + comicId +
				", name='" + name + '\'' +
				", author='" + author + '\'' +
				", cover='" + cover + '\'' +
				", updateTip=" + updateTip +
				", description='" + description + '\'' +
				", latestUpdateChapterName='" + latestUpdateChapterName + '\'' +
				", updateWeek='" + updateWeek + '\'' +
				", cateId=" + cateId +
				", lastUpdateTime=" + lastUpdateTime +
				", avatar='" + avatar + '\'' +
				", isEnd=" + isEnd +
				", smallCover='" + smallCover + '\'' +
				", praiseItems=" + praiseItems +
				", chapterList=" + chapterList +
				'}';
	}
}
