/*
 * Holds one notification: a type code, the activity it concerns, the alert text and a callback.
 * recycle clears the type, the activity and the text, but it leaves the callback in place.
 */
package com.fenrotor.phone.manager;

import com.fenrotor.phone.ui.BaseActivity;

/**
 * 通知信息
 */
public class Inform  {
	//通知类型
	public int what;
	//提示文案
	public String alertInfo;
	public BaseActivity act;
	public Runnable callback;
	
	public Inform(int what, BaseActivity act, String alertInfo, Runnable callback) {
		this.what = what;
		this.act = act;
		this.alertInfo = alertInfo;
		this.callback = callback;
	}
	
	public void recycle(){
		what = 0;
		act = null;
		alertInfo = null;
	}
	
}
