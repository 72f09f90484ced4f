/*
 * Mutable bean describing one comic in a ticket list: identity, cover, author, category, latest
 * update and ticket counts. Every field starts at 0 or an empty string instead of null, so a
 * freshly built item can be read without null checks. The setters still accept null and store it
 * unchanged.
 */
package com.fenrotor.phone.model;

public class TicketListItem {
	private int comicId = 0;                				
	/**
	 * Both times are longs, and no unit is fixed here; the value is stored and returned exactly as
	 * given.
	 */
	private long createTime = 0;             
	private String name = "";                        
	private String cover = "";                       
	private int authorId = 0;							
	private String authorName = "";					
	private int cateId = 0;								
	private long lastUpdateTime = 0;         
	/**
	 * firstLetter defaults to an empty string, so code that indexes its first character must check
	 * the length first.
	 */
	private String firstLetter = "";                  
	private String lastUpdateChapterName = "";        
	private int lastUpdateChapterId = 0;              
	private int passChapterNum = 0;                  
	/**
	 * allowCast, ticketNum and voteNum are ints here. TicketConsume keeps its totals as Strings
	 * and TicketDonateRecord keeps ticketNum as a String, so copying values between these types
	 * needs conversion.
	 */
	private int allowCast = 0;                   
	private int ticketNum = 0;               
	private int voteNum = 0;                  	 	
	public int getComicId() {
		return comicId;
	}
	public void setComicId(int comicId) {
		this.comicId = comicId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getAuthorId() {
		return authorId;
	}
	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public int getCateId() {
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}
	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}
	public int getLastUpdateChapterId() {
		return lastUpdateChapterId;
	}
	public void setLastUpdateChapterId(int lastUpdateChapterId) {
		this.lastUpdateChapterId = lastUpdateChapterId;
	}
	public int getPassChapterNum() {
		return passChapterNum;
	}
	public void setPassChapterNum(int passChapterNum) {
		this.passChapterNum = passChapterNum;
	}
	public int getAllowCast() {
		return allowCast;
	}
	public void setAllowCast(int allowCast) {
		this.allowCast = allowCast;
	}
	public int getTicketNum() {
		return ticketNum;
	}
	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}
	public int getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
    

}
