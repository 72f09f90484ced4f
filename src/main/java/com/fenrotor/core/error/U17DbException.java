package com.fenrotor.core.error;

/**
 * <p>Title: U17DbException</p>
 * <p>Description:db exception</p>
 *
 */
public class U17DbException extends U17Exception {

	/**
	 * Database error carrying only a message.
	 */
	public U17DbException(String msg) {
		super(msg);
	}
}
