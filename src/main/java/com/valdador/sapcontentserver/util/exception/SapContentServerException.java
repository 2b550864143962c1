/*
 * Checked exception for application errors, carrying only a message and no cause.
 */
package com.valdador.sapcontentserver.util.exception;

public class SapContentServerException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public SapContentServerException(String msg) {
		super(msg);
	}

}
