/*
 * Base checked exception for the app's errors, built from a message only.
 */
package com.fenrotor.core.error;

/**
 * <p>Title: U17Exception</p>
 * <p>Description:U17 exception</p>
 *
 */
public class U17Exception extends Exception {
	private static final long serialVersionUID = 7794892238027519150L;

	public U17Exception(String msg) {
		super(msg);
	}
}
