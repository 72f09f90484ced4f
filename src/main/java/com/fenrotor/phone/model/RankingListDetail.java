/*
 * Holds one comic's entry in a ranking: its id, cover, name, author, description, two link
 * strings, rank position, comment count and three int flags whose meanings the field comments
 * give. Every getter and setter reads or stores its field as is, with no range checks, so nothing
 * stops a flag from holding a value other than 0 or 1. The class is declared Parcelable so it can
 * be passed where Android expects that type.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingListDetail implements Parcelable {

	private int    comicId;
	private String cover;
	private int    isDujiaType;		//1是，0否(独家首发，无广告)
	private int    isShouquanType;	//1是，0否(是否已经售出独家版权)
	private int    isOver;	//连载状态，0表示未完结，1表示已完结
	private String comicName;
	private int    rankingLevel;//名次
	private int commentNum;
	private String  author;
	private String  comicDescription;
	private String  comicUrl;
	private String  explainUrl;
	
	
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
	public int getIsDujiaType() {
		return isDujiaType;
	}
	public void setIsDujiaType(int isDujiaType) {
		this.isDujiaType = isDujiaType;
	}
	
	public int getIsShouquanType() {
		return isShouquanType;
	}
	public void setIsShouquanType(int isShouquanType) {
		this.isShouquanType = isShouquanType;
	}
	
	public int getIsOver() {
		return isOver;
	}
	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}
	
	public String getComicName() {
		return comicName;
	}
	public void setComicName(String comicName) {
		this.comicName = comicName;
	}
	public int getRankingLevel() {
		return rankingLevel;
	}
	public void setRankingLevel(int rankingLevel) {
		this.rankingLevel = rankingLevel;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getComicDescription() {
		return comicDescription;
	}
	public void setComicDescription(String comicDescription) {
		this.comicDescription = comicDescription;
	}
	public String getComicUrl() {
		return comicUrl;
	}
	public void setComicUrl(String comicUrl) {
		this.comicUrl = comicUrl;
	}
	public String getExplainUrl() {
		return explainUrl;
	}
	public void setExplainUrl(String explainUrl) {
		this.explainUrl = explainUrl;
	}
	/**
	 * Returning 0 tells Android the parceled contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
