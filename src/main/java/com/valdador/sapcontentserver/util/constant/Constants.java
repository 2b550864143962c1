/*
 * Holds the server's display name; the private constructor blocks instantiation.
 */
package com.valdador.sapcontentserver.util.constant;

public class Constants {

	public static final String SERVER_NAME = "SAP Content Server";
	
	private Constants() {}
}
