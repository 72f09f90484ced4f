/*
 * A plain getter and setter holder with no parcelling or validation.
 */
package com.fenrotor.phone.model;

/**
 *  初始化接口返回模型
 */
public class InitModel {
	
	/** 登陆模块数据*/ 
	private Object login;
	/** 版本信息*/ 
	private Version version;
	/** 推荐列表版本号*/ 
	private int recommend_version;
	
	
	/**
	 * login is typed as Object, so callers must cast whatever value was stored.
	 */
	public Object getLogin() {
		return login;
	}
	public void setLogin(Object login) {
		this.login = login;
	}
	public Version getVersion() {
		return version;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public int getRecommend_version() {
		return recommend_version;
	}
	public void setRecommend_version(int recommend_version) {
		this.recommend_version = recommend_version;
	}
	
	

}
