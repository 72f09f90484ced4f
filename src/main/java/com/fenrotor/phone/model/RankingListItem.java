/*
 * Describes one entry in a list of rankings: its id, cover, name, two description lines, an
 * explain link, and a named argument made of argName, argValue and argCon. The entry is carried
 * across an Android Parcel, and CREATOR rebuilds it by reading each field in exactly the order
 * writeToParcel writes it.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingListItem implements Parcelable {

	private int rankingId;
	private String cover;
	private String rankingName;
	private String rankingDescription1;
	private String rankingDescription2;
	private String argName;
	private int argValue;
	private int argCon;
	private String explainUrl;	
	
	public int getArgValue() {
		return argValue;
	}
	public String getArgName() {
		
		return argName;
	}
	public void setArgName(String str){
		this.argName=str;
	}
	public void setArgValue(int value) {
		this.argValue = value;
	}
	public int getArgCon() {
		return argCon;
	}
	public void setArgCon(int argCon) {
		this.argCon = argCon;
	}
	public String getRankingName() {
		return rankingName;
	}
	public void setRankingName(String rankingName) {
		this.rankingName = rankingName;
	}
	public int getRankingId() {
		return rankingId;
	}
	public void setRankingId(int rankingId) {
		this.rankingId = rankingId;
	}
	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getRankingDescription1() {
		return rankingDescription1;
	}
	public void setRankingDescription1(String rankingDescription1) {
		this.rankingDescription1 = rankingDescription1;
	}
	public String getRankingDescription2() {
		return rankingDescription2;
	}
	public void setRankingDescription2(String rankingDescription2) {
		this.rankingDescription2 = rankingDescription2;
	}
	
	public String getExplainUrl() {
		return explainUrl;
	}
	public void setExplainUrl(String explainUrl) {
		this.explainUrl = explainUrl;
	}
	public static final Parcelable.Creator<RankingListItem> CREATOR = new Creator<RankingListItem>() {
		
		@Override
		public RankingListItem[] newArray(int size) {
			return new RankingListItem[size];
		}
		
		@Override
		public RankingListItem createFromParcel(Parcel source) {
		    // The reads match writeToParcel one for one, including the second argName/argValue
		    // pair, so the later setArgName and setArgValue simply store the repeated values
		    // again. Adding or reordering a field on one side only would shift every later read
		    // onto the wrong data.
		    RankingListItem item = new RankingListItem();
			item.setRankingId(source.readInt());
			item.setCover(source.readString());
			item.setRankingName(source.readString());
			item.setRankingDescription1(source.readString());
			item.setRankingDescription2(source.readString());
			item.setArgName(source.readString());
			item.setArgValue(source.readInt());
			item.setArgCon(source.readInt());
			item.setArgName(source.readString());
			item.setArgValue(source.readInt());
			item.setExplainUrl(source.readString());
			
			return item;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order fixes the Parcel layout: an int, five strings, two ints, a string, an int and
		// a string.
		dest.writeInt(rankingId);
		dest.writeString(cover);
		dest.writeString(rankingName);
		dest.writeString(rankingDescription1);
		dest.writeString(rankingDescription2);
		dest.writeString(argName);
		dest.writeInt(argValue);
		dest.writeInt(argCon);
		dest.writeString(argName);
		dest.writeInt(argValue);
		dest.writeString(explainUrl);
	}
	
}
