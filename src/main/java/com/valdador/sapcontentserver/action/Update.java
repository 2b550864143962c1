/*
 * Handles the update action by logging which HTTP method arrived and rejecting it with 400 Bad
 * Request; the request itself is never read.
 */
package com.valdador.sapcontentserver.action;

import com.valdador.sapcontentserver.util.enumeration.ServletMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Update implements ActionExecutor{

	public static Logger log = Logger.getLogger(Update.class);
	
	@Override
	public void execute(HttpServletRequest req, HttpServletResponse resp, ServletMethod method) {
		log.info("****************** SAPContentServer - update ("+method+") ******************");
		// Only the status is set; no response body is written.
		resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
	}

}
