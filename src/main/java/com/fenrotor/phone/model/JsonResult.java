package com.fenrotor.phone.model;

/**
 * Server status: the "stateCode" and "message" of a reply.
 */
public class JsonResult {
	/**
	 * code stays 0 and message null until their setters run.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
