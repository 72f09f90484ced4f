/*
 * Checked exception for JSON parsing failures; it extends Exception directly, not U17Exception.
 */
package com.fenrotor.core.error;

/**
 * <p> JsonParserException</p>
 *
 */
public class U17JsonParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public U17JsonParserException(String msg) {
		super(msg);
	}
}
