/*
 * Serializable holder for a sign-in token reply. Every value is kept as a String, and only the
 * access token and openid have getters.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

/**
 * Token reply of the WeChat sign-in.
 */
public class WeiXinLoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String access_token;
	/**
	 * expires_in is a String, so callers must parse it before using it as a number.
	 */
	private String expires_in;
	private String openid;
	private String refresh_token;
	private String scope;
	private String unionid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
