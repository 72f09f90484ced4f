/*
 * A U17Exception subtype that carries only the message it is given.
 */
package com.fenrotor.core.error;

public class U17ParamNullException extends U17Exception {

	public U17ParamNullException(String msg) {
		super(msg);
	}

}
