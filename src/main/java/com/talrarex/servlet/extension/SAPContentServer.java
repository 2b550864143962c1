/*
 * Routes every GET, POST, PUT and DELETE request to an ActionExecutor chosen by the first
 * query-string parameter, and passes along which HTTP method arrived. The executor class name
 * comes from a system property keyed by the action name. If no such property is set, it is built
 * from the base package plus the capitalized action name. A new executor is created by reflection
 * through its no-argument constructor on each request, so only static state carries over between
 * requests. Any failure in lookup, construction or execution becomes a 500 response carrying the
 * exception message.
 */
package com.talrarex.servlet.extension;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.sapcontentserver.action.ActionExecutor;
import com.valdador.sapcontentserver.util.constant.Constants;
import com.valdador.sapcontentserver.util.enumeration.ServletMethod;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SAPContentServer extends HttpServlet {

	public static Logger log = Logger.getLogger(SAPContentServer.class);
	private static final long serialVersionUID = 1L;
	private static final String BASE_PACKAGE = "com.valdador.sapcontentserver.action";

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		log.info("***************** SapContentServer.doGet *****************");
		execute(req, resp, ServletMethod.GET);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
		log.info("***************** SapContentServer.doPost *****************");
		execute(req, resp, ServletMethod.POST);
	}

	@Override
	public void doPut(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {		
		log.info("***************** SapContentServer.doPut *****************");
		execute(req, resp, ServletMethod.PUT);
	}

	@Override
	public void doDelete(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		log.info("***************** SapContentServer.doDelete *****************");
		execute(req, resp, ServletMethod.DELETE);
	}

	private void execute(HttpServletRequest req, HttpServletResponse resp, ServletMethod servletMethod) {
		try {

			String query = req.getQueryString();
			// The action is the text before the first '&' with every '=' removed:
			// "adminContRep&pVersion=0046" gives "adminContRep", while "create=1&x=2" gives
			// "create1". A request with no query string gives a null action.
			String action = StringUtils.remove(StringUtils.substringBefore(query, "&"), "=");
			String classpath = getClasspath(action);

			log.info("Wykonywanie akcji " + action + " z klasy " + classpath);

			// The loaded class must have a public no-argument constructor and implement
			// ActionExecutor. Otherwise the reflective call or the cast throws, and the catch
			// below answers 500.
			ActionExecutor executor = (ActionExecutor) Class.forName(classpath).getConstructor().newInstance();
			executor.execute(req, resp, servletMethod);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.setHeader("Server", Constants.SERVER_NAME);
			// The header takes the raw exception message, so its text depends on whichever
			// exception reached this point.
			resp.setHeader("X-ErrorDescription", e.getMessage());
		}	
	}

	/**
	 * Zwraca ścieżkę do klasy, która ma wykonać akcję
	 * (np. com.valdador.sapcontentserver.action.AdminContRep).
	 * Podaje się ją poprzez klucz w ustawieniach systemowych:
	 * SAP_CONTENT_SERVER_AKCJA=com.valdador.sapcontentserver.action.KlasaAkcji
	 *      np. 
	 * SAP_CONTENT_SERVER_ADMINCONTREP=com.valdador.sapcontentserver.action.AdminContRep
	 * 
	 * Jeśli nie podano konkretnej nazwy klasy, to jest ona tworzona wg wzorca:
	 * BASE_PACKAGE + '.' + nazwa akcji z wielką pierwszą literą (BASE_PACKAGE.Akcja)
	 * @param action nazwa akcji z zapytania
	 */
	private String getClasspath(String action) {
		String configProperty = "SAP_CONTENT_SERVER_"+StringUtils.upperCase(action);
		String defaultClasspath =  BASE_PACKAGE+"."+StringUtils.capitalize(action); 
		// Example: the action "adminContRep" looks up SAP_CONTENT_SERVER_ADMINCONTREP and falls
		// back to com.valdador.sapcontentserver.action.AdminContRep, because capitalize changes
		// only the first letter.
		return SystemProperties.getString(configProperty, defaultClasspath);
	}

}
