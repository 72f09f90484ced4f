/*
 * Holds a single message string, which is null until set.
 */
package com.fenrotor.phone.model;

public class ImageTucaoDelete {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
