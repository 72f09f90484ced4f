/*
 * A U17Exception subtype that adds nothing beyond its message.
 */
package com.fenrotor.core.error;

public class U17LibLinkException extends U17Exception {

	private static final long serialVersionUID = -1157589262212756078L;

	public U17LibLinkException(String msg) {
		super(msg);
	}

}
