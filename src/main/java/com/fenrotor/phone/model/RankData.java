/*
 * Holds a version number and a list of ranking items and carries them across an Android Parcel.
 * writeToParcel writes the int and then the typed list, and CREATOR reads them back in that same
 * order, so the two sides must change together.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankData  implements Parcelable{
	
	private int version;
	private ArrayList<RankingListItem> rankinglist;
	
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public ArrayList<RankingListItem> getRankinglist() {
		return rankinglist;
	}
	
	public void setRankinglist(ArrayList<RankingListItem> rankinglist) {
		this.rankinglist = rankinglist;
	}
	
	public static final Parcelable.Creator<RankData> CREATOR = new Creator<RankData>() {
		
		@Override
		public RankData[] newArray(int size) {
			return new RankData[size];
		}
		
		@Override
		public RankData createFromParcel(Parcel source) {
			RankData data = new RankData();
			data.setVersion(source.readInt());
			ArrayList<RankingListItem> list = new ArrayList<RankingListItem>();
			// The list is created just before reading, so readTypedList fills a fresh list that
			// the new RankData then owns.
			source.readTypedList(list, RankingListItem.CREATOR);
			data.setRankinglist(list);
			return data;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeTypedList(rankinglist);
	}
}
