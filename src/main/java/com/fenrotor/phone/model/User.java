/*
 * Carries one signed-in user's profile, group values, VIP data, balances and response codes as a
 * Serializable object. Most fields are boxed Integers that may be null. The boolean helpers unbox
 * those fields and compare them with 1, so they need the fields they read to be set. toString
 * builds a one-line text form of most fields.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible class
	 * edits; changing it makes those forms fail to deserialize.
	 */
	private static final long serialVersionUID = 6310966998788850683L;
	private Integer userId; // 用户id
	private String username; // 登录用户名
	private String nickname; // 昵称，页面显示的名字
	private String loginKey;
	private String site;
	private String otherUserId;
	private Integer groupUser;
	private Integer groupAdmin;
	private Integer groupAuthor;
	private String face; // 头像URL
	private Integer ticket;
	private Integer level;
	private Integer vip_level;
	private String vipEndTime;
	private Integer coin;
	private String email;
	/**
	 * The three flag fields default to 0, so their Is helpers return false until a setter stores 1
	 * or more; storing null makes the matching helper throw on unboxing.
	 */
	private Integer isVipEndTime = 0;
	private Integer isBoundEmail = 0;
	private Integer isNicknameEdit = 0;
	private Integer vipType;// 1 手机端的 2 网页端的
	private String jsonData;
	/**
	 * stateCode is package-private and defaults to 1.
	 */
	int stateCode = 1;
	private String resultCode;

	/**
	 * Returns the raw int rather than a boolean; the field defaults to 0 and is declared just
	 * below its accessors.
	 */
	public int isYearPay() {
		return isYearPay;
	}

	public void setYearPay(int yearPay) {
		isYearPay = yearPay;
	}

	private int isYearPay;

	public String getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

	public Integer getGroupUser() {
		return groupUser;
	}

	public void setGroupUser(Integer groupUser) {
		this.groupUser = groupUser;
	}

	public Integer getGroupAdmin() {
		return groupAdmin;
	}

	public void setGroupAdmin(Integer groupAdmin) {
		this.groupAdmin = groupAdmin;
	}

	public Integer getGroupAuthor() {
		return groupAuthor;
	}

	public void setGroupAuthor(Integer groupAuthor) {
		this.groupAuthor = groupAuthor;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public Integer getTicket() {
		return ticket;
	}

	public void setTicket(Integer ticket) {
		this.ticket = ticket;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getVip_level() {
		return vip_level;
	}

	public void setVip_level(Integer vip_level) {
		this.vip_level = vip_level;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * True for any value of 1 or more, so 2 counts as set, while 0 and negative values do not; the
	 * same rule applies to the two helpers below.
	 */
	public boolean IsVipEndTime() {
		return isVipEndTime >= 1;
	}

	public void setIsVipEndTime(Integer isVipEndTime) {
		this.isVipEndTime = isVipEndTime;
	}

	public boolean IsBoundEmail() {
		return isBoundEmail >= 1;
	}

	public void setIsBoundEmail(Integer isBoundEmail) {
		this.isBoundEmail = isBoundEmail;
	}

	public boolean IsNicknameEdit() {
		return isNicknameEdit >= 1;
	}

	public void setIsNicknameEdit(Integer isNicknameEdit) {
		this.isNicknameEdit = isNicknameEdit;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	/**
	 * Unboxes groupUser, so a null groupUser throws NullPointerException; only exactly 1 makes
	 * this true.
	 */
	public boolean isVip() {
		return groupUser == 1;
	}

	@Override
	public String toString() {
		// The output omits email, vipEndTime, isYearPay and the three flag fields; boxed fields
		// that are null appear as the text null.
		StringBuilder builder = new StringBuilder();
		builder.append("User [userId=").append(userId).append(", username=").append(username).append(", nickname=")
				.append(nickname).append(", loginKey=").append(loginKey).append(", site=").append(site)
				.append(", otherUserId=").append(otherUserId).append(", groupUser=").append(groupUser)
				.append(", groupAdmin=").append(groupAdmin).append(", groupAuthor=").append(groupAuthor)
				.append(", face=").append(face).append(", ticket=").append(ticket).append(", level=").append(level)
				.append(", vip_level=").append(vip_level).append(", coin=").append(coin).append(", vipType=")
				.append(vipType).append(", jsonData=").append(jsonData).append(", stateCode=").append(stateCode)
				.append(", resultCode=").append(resultCode).append("]");
		return builder.toString();
	}

	public Integer getVipType() {
		return vipType;
	}

	public void setVipType(Integer vipType) {
		this.vipType = vipType;
	}

	// 是否为手机端的会员
	public boolean isMoblileVip() {
		// Both sides unbox, and && short-circuits, so vipType is read only when groupUser is 1;
		// for example, groupUser 1 with vipType 2 gives false.
		return getGroupUser() == 1 && getVipType() == 1;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
