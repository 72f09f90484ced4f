/*
 * Serializable record of the signed-in user. It holds the login key, id, nick name, face, login
 * way, refresh token and raw JSON, so all of them can be stored or passed around as one object.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

/**
 * The signed-in user, with the login key and the way and token used to sign in again.
 */
public class UserNew implements Serializable {
	/**
	 * Fixed value, so a stored instance still deserializes after a recompile as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * Boxed Integer, so getUserId returns null until setUserId is called. setUserId takes an int,
	 * which is boxed on assignment.
	 */
	private Integer userId;
	private String nickName;
	private String face;
	private String loginWay;
	private String refreshToken;
	/**
	 * Can be set but not read here, because there is no getter.
	 */
	private String jsonData;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getLoginWay() {
		return loginWay;
	}

	public void setLoginWay(String loginWay) {
		this.loginWay = loginWay;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
