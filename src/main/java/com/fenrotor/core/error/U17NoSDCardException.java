package com.fenrotor.core.error;

/**
 * <p>Title: U17NoSDCardException</p>
 * <p>Description:thrown when no SD card is inserted</p>
 *
 */
public class U17NoSDCardException extends Exception {

	private static final long serialVersionUID = 7551108646641161120L;

	@Override
	public String getMessage() {
		// Message is fixed regardless of how the exception was created.
		return "没有插入SD卡";
	}
}
