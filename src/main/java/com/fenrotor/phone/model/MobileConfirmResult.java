/*
 * Holds a state code and a message through plain accessors. The code reads 0 and the message null
 * until set.
 */
package com.fenrotor.phone.model;

public class MobileConfirmResult {
	private int stateCode;
	private String message;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
