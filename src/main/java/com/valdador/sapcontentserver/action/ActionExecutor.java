/*
 * Contract for one action handler, which writes its own status, headers and body into the response
 * for the given method.
 */
package com.valdador.sapcontentserver.action;

import com.valdador.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ActionExecutor {

	public void execute(HttpServletRequest req, HttpServletResponse resp, ServletMethod servletMethod);
	
}
