/*
 * Server failure exception that carries a public numeric code alongside its message.
 */
package com.fenrotor.core.error;

/**
 * <p>Title: U17ServerFail</p>
 * <p>Description:Server exception</p>
 *
 */
public class U17ServerFail extends U17Exception {
	
	public int code;

	private static final long serialVersionUID = 6485575731520202667L;
	
	/**
	 * The no-argument form uses code 0 and an empty message.
	 */
	public U17ServerFail(){
		this(0,"");
	}
	
	/**
	 * A message alone sets the code to -1.
	 */
	public U17ServerFail(String msg) {
		super(msg);
		code = -1;
	}
	public U17ServerFail(int code,String msg){
		super(msg);
		this.code = code;
	}
}
