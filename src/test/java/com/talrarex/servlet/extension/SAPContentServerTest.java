/*
 * Runs the webapp under src/main/webapp in an embedded Jetty on a free port and drives the
 * SAPContentServer servlet with real HTTP requests. start builds the shared base URL once, and
 * call and get send a request and force its answer before returning. assertAnswer checks the
 * status code and the X-ErrorDescription header together. The server and the in-memory
 * repositories it keeps are shared by every test in the class.
 */
package com.talrarex.servlet.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the webapp from src/main/webapp in embedded Jetty, as jetty:run does, and sends real requests.
 */
public class SAPContentServerTest {

	/**
	 * Static so the one server started in start serves every test and is stopped once in stop.
	 */
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back from the first
		// connector when base is built.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Classes are looked up in the test's class loader first, so the webapp and the test share
		// the classes on the test classpath.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		// Base ends in "?" so the action name is the first query token, e.g. base + "nosuch&x=1".
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/SAPContentServer?";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpURLConnection call(String method, String query, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + query).openConnection();
		connection.setRequestMethod(method);
		// Output is only opened when a body is given, so get requests send none.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the code sends the request and takes the answer now, so callers can read headers
		// of error answers without a stream being opened.
		connection.getResponseCode();
		return connection;
	}

	private static HttpURLConnection get(String query) throws Exception {
		return call("GET", query, null);
	}

	private static String body(HttpURLConnection connection) throws Exception {
		// getInputStream throws on statuses of 400 and above, so this is only used on 200 answers.
		return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
	}

	private static void assertAnswer(int status, String error, HttpURLConnection connection) throws Exception {
		assertEquals(status, connection.getResponseCode());
		assertEquals(error, connection.getHeaderField("X-ErrorDescription"));
	}

	@Test
	public void dispatchesActionToItsClass() throws Exception {
		assertEquals(200, get("adminContRep&operation=statSet&pVersion=0047&contRep=Z1").getResponseCode());

		// An unknown action is answered with 500 and the class name derived from it, here "nosuch"
		// capitalised under the action package.
		HttpURLConnection unknown = get("nosuch&x=1");
		assertAnswer(500, "com.valdador.sapcontentserver.action.Nosuch", unknown);
		assertEquals("SAP Content Server", unknown.getHeaderField("Server"));

		// A system property SAP_CONTENT_SERVER_ plus the upper-cased action maps an action to
		// another class; it works because Jetty runs in this JVM, and it is cleared in finally so
		// later tests see the default.
		System.setProperty("SAP_CONTENT_SERVER_NOSUCH", "com.valdador.sapcontentserver.action.AdminContRep");
		try {
			assertEquals(200, get("nosuch&operation=statSet&pVersion=0047").getResponseCode());
		} finally {
			System.clearProperty("SAP_CONTENT_SERVER_NOSUCH");
		}
	}

	@Test
	public void createMakesRepositoryThatOpenFinds() throws Exception {
		// OC must be absent before create; the error names SAP_OC, the prefixed name built from
		// contRep.
		assertAnswer(404, "Repozytorium wiedzy gosporadczej SAP_OC nie istnieje w systemie",
				get("adminContRep&operation=open&pVersion=0047&contRep=OC"));
		assertEquals(200, get("adminContRep&operation=create&pVersion=0047&contRep=OC").getResponseCode());
		assertEquals(200, get("adminContRep&operation=open&pVersion=0047&contRep=OC").getResponseCode());
	}

	@Test
	public void statOperationsAnswer() throws Exception {
		HttpURLConnection statGet = get("adminContRep&operation=statGet&pVersion=0047&contRep=Z1");
		assertEquals(200, statGet.getResponseCode());
		assertNotNull(statGet.getHeaderField("serverType"));
		assertEquals(200, get("adminContRep&operation=statDelete&pVersion=0047&contRep=Z1").getResponseCode());
	}

	@Test
	public void certGetReturnsWhatCertSetStored() throws Exception {
		assertEquals(200, call("PUT", "adminContRep&operation=certSet&pVersion=0047&contRep=Z1", "CERT-1").getResponseCode());
		HttpURLConnection certGet = get("adminContRep&operation=certGet&pVersion=0047&contRep=Z1");
		assertEquals(200, certGet.getResponseCode());
		assertEquals("text/plain;charset=utf-8", certGet.getContentType());
		assertEquals("CERT-1", body(certGet));
	}

	@Test
	public void configGetJoinsLinesOfConfigSet() throws Exception {
		assertEquals(200, call("PUT", "adminContRep&operation=configSet&pVersion=0047&contRep=Z1", "opis=Zażółć\nb=2\n").getResponseCode());
		HttpURLConnection configGet = get("adminContRep&operation=configGet&pVersion=0047&contRep=Z1");
		assertEquals(200, configGet.getResponseCode());
		assertEquals("Z1", configGet.getHeaderField("contRep"));
		// Lines are joined with ";" and the trailing newline is dropped; the length is 19 bytes
		// for 15 characters, since ż, ó, ł and ć take two bytes each in UTF-8.
		assertEquals("opis=Zażółć;b=2", body(configGet));
		assertEquals("opis=Zażółć;b=2".getBytes(StandardCharsets.UTF_8).length, configGet.getContentLength());
	}

	@Test
	public void requestChecksRefuseBadRequests() throws Exception {
		assertAnswer(401, "Nieautoryzowany dostep", get("adminContRep&operation=statGet&pVersion=0047&secKey=k&authId=a"));
		String missing = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji adminContRep";
		// Without operation and pVersion, and on the next line without operation alone, the same
		// missing-parameter answer comes back.
		assertAnswer(400, missing, get("adminContRep&contRep=Z1"));
		assertAnswer(400, missing, get("adminContRep&pVersion=0047&contRep=Z1"));
		assertAnswer(400, "Niepoprawna wartosc parametru operation w URL", get("adminContRep&operation=x&pVersion=0047"));
	}

	@Test
	public void otherActionsAnswerBadRequest() throws Exception {
		assertEquals(400, get("update&contRep=Z1").getResponseCode());
		assertEquals(400, call("POST", "append&contRep=Z1", "x").getResponseCode());
		assertEquals(400, get("attrSearch&contRep=Z1").getResponseCode());
	}
}
