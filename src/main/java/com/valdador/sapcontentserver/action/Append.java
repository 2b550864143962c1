/*
 * Answers the append action by logging the HTTP method and returning 400 Bad Request. It reads no
 * parameters or body.
 */
package com.valdador.sapcontentserver.action;

import com.valdador.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Append implements ActionExecutor {

	public static Logger log = Logger.getLogger(Append.class);
	
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
		
		log.info("****************** SAPContentServer - append ("+servletMethod+") ******************");
		// Unlike the servlet's error path, no Server or X-ErrorDescription header is added here.
		response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
	}

}
