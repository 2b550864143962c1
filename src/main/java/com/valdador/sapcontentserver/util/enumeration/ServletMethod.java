/*
 * Names the HTTP methods passed to action executors alongside each request.
 */
package com.valdador.sapcontentserver.util.enumeration;

public enum ServletMethod {
	GET, POST, PUT, DELETE, PATCH, TRACE, HEAD, OPTIONS
}
