/*
 * Answers adminContRep requests. It reads the query parameters, requires authId and expiration
 * whenever secKey is given, and requires pVersion and operation before choosing a branch by
 * operation name, ignoring case. The create and open branches look up a document class named after
 * contRep; create makes the class if it is missing, and open answers 404 if it is missing. certSet
 * and configSet store the request body in static fields, and certGet and configGet later return
 * those fields. The first block only decides the status, the error text and which body to send,
 * and the second block writes them all to the response.
 */
package com.valdador.sapcontentserver.action;

import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.sapcontentserver.util.SapContentServerTools;
import com.valdador.sapcontentserver.util.constant.Constants;
import com.valdador.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.sapcontentserver.util.exception.SapContentServerException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AdminContRep implements ActionExecutor {

	public static Logger log = Logger.getLogger(AdminContRep.class);
	/**
	 * Static, so a certificate stored by one request is seen by later requests even though each
	 * request gets a new instance. Before any certSet it is empty, and certGet then returns an
	 * empty body.
	 */
	private static String cert = "";
	/**
	 * Replaced as a whole by each configSet, and joined with ';' for configGet.
	 */
	private static List<String> configLines = new ArrayList<String>();

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {

		log.info("****************** SAPContentServer - adminContRep (" + servletMethod + ") ******************");

		// Each branch sets the status before it succeeds or throws SapContentServerException, so
		// the catch for that exception keeps the status chosen in the branch.
		int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		String errorDescr = ""; 
		// These flags tell the response-writing block below which stored value to send as the
		// body.
		boolean isCertGet = false, isConfigGet = false;

		try {

			String operation = request.getParameter("operation");
			String pVersion = request.getParameter("pVersion");
			String contRep = request.getParameter("contRep");
			String newCerts = request.getParameter("newCerts");
			String authId = request.getParameter("authId");
			String expiration = request.getParameter("expiration");
			String secKey = request.getParameter("secKey");

			log.debug("operation: "+operation);
			log.debug("pVersion: "+pVersion);
			log.debug("contRep: "+contRep);
			log.debug("newCerts: "+newCerts);
			log.debug("authId: "+authId);
			log.debug("expiration: "+expiration);
			// A non-blank key is logged only as "***"; a blank or missing key is logged as it is.
			log.debug("secKey: "+(StringUtils.isNotBlank(secKey) ? "***" : secKey));

			//sprawdzenie autoryzacji
			if(StringUtils.isNotBlank(secKey)) {
				if (StringUtils.isBlank(authId) || StringUtils.isBlank(expiration)) {
					statusCode = HttpServletResponse.SC_UNAUTHORIZED;
					errorDescr = "Nieautoryzowany dostep";
					throw new SapContentServerException(errorDescr);
				}
				// Sprawdzic poprawnosc klucza sec_key
			}

			//sprawdzenie obowiązkowych parametrów
			if (StringUtils.isBlank(pVersion) || StringUtils.isBlank(operation)) {
				statusCode = HttpServletResponse.SC_BAD_REQUEST;
				errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji adminContRep";
				throw new SapContentServerException(errorDescr);
			}

			log.debug("Parametr operation: "+operation);

			// equalsIgnoreCase lets "CREATE" or "Create" match as well; later branches are reached
			// only when earlier names do not match.
			if (operation.equalsIgnoreCase("create")){
				log.debug("Akcja tworzenia repozytorium");
				//utworzenie repozytorium wiedzy

				String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
				DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
				DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
				ArchiveStorageService archiveStorageService = ServiceFactory.getArchiveStorageService();

				// An existing class is left unchanged, so repeated create calls all end with 200.
				if(documentClass == null) {
					log.info("Repozytorium "+docClassName+" nie istnieje w Content Server. Tworzenie repozytorium");
					documentClass = new DocumentClass();
					documentClass.setCompressing(false);
					documentClass.setDescription("Repozytorium wiedzy gospodarczej "+docClassName);
					// The new class is placed in the first directory returned. An empty directory
					// list makes get(0) throw, which the generic catch turns into a 500.
					documentClass.setDirectory(archiveStorageService.getAllDirectories().get(0));
					documentClass.setEncoding(false);
					documentClass.setIndexing(false);
					documentClass.setName(docClassName);

					documentClassService.createDocumentClass(documentClass);

					log.info("Utworzono repozytorium "+docClassName);
				} else {
					log.info("Repozytorium "+docClassName+" istnieje w Content Server.");
				}
				statusCode = HttpServletResponse.SC_OK;
			} else if(operation.equalsIgnoreCase("statSet")) {
				statusCode = HttpServletResponse.SC_OK;
			} else if(operation.equalsIgnoreCase("statGet")) {
				// Every statGet value is a fixed literal, not a measured statistic.
				response.setHeader("serverType", "PlusWorkflow");
				response.setHeader("serverVendorId", "Example Vendor s.c.");
				response.setHeader("serverVersion", "3.1");
				response.setHeader("serverPatch", "1.0");
				response.setHeader("serverBuild", "2014-06-02");
				response.setHeader("startUpDate", "2014-06-02");
				response.setHeader("lastAccessDate", "2014-06-02");
				response.setHeader("average100ResponseMilliSec", "1");
				response.setHeader("min100ResponseMilliSec", "1");
				response.setHeader("max100ResponseMilliSec", "1");
				response.setHeader("average1000ResponseMilliSec", "1");
				response.setHeader("min1000ResponseMilliSec", "1");
				response.setHeader("max1000ResponseMilliSec", "1");
				response.setHeader("requests", "1");
				response.setHeader("programErrors", "0");
				response.setHeader("processAttach", "1");
				response.setHeader("processDetach", "1");
				response.setHeader("badCommands", "0");
				response.setHeader("badParameters", "0");
				response.setHeader("internalErrors", "0");
				response.setHeader("sendToClientBytes", "1000");
				response.setHeader("receivedFromClientBytes", "1000");
				response.setHeader("concurrentRequests", "1");
				response.setHeader("exports", "1");
				response.setHeader("exportDocs", "1");
				response.setHeader("exportComps", "1");
				response.setHeader("exportBytes", "1");
				response.setHeader("imports", "1");
				response.setHeader("importDocs", "1");
				response.setHeader("importComps", "1");
				response.setHeader("importBytes", "1");
				response.setHeader("importCompBytesNet", "1");
				response.setHeader("serverInfo", "1");
				response.setHeader("get", "1");
				response.setHeader("docGet", "1");
				response.setHeader("delete", "1");
				response.setHeader("search", "1");
				response.setHeader("attrSearch", "1");
				response.setHeader("info", "1");
				response.setHeader("create", "1");
				response.setHeader("mCreate", "1");
				response.setHeader("append", "1");
				response.setHeader("putCert", "1");
				response.setHeader("getCert", "1");
				response.setHeader("adminContRep", "1");	

				statusCode = HttpServletResponse.SC_OK;
			} else if(operation.equalsIgnoreCase("statDelete")) {
				statusCode = HttpServletResponse.SC_OK;
			} else if(operation.equalsIgnoreCase("certGet")) {
				// Only marks the request; the stored certificate is written as the body in the
				// second block.
				isCertGet = true;
				statusCode = HttpServletResponse.SC_OK;
			} else if(operation.equalsIgnoreCase("certSet")) {
				try{
					log.debug("Czytanie konfiguracji");
					InputStream inputStream = request.getInputStream();
					byte[] bytes = IOUtils.toByteArray(inputStream);
					// The bytes are decoded with the platform default charset, while certGet later
					// encodes the text as UTF-8.
					cert = new String(bytes);

					log.debug("Pobrany certyfikat: "+cert);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					// Rethrown, it reaches the generic catch, which answers 500 "Blad serwera".
					// cert keeps its old value because the assignment comes after the read.
					throw e;
				}
				statusCode = HttpServletResponse.SC_OK;
			} else if (operation.equalsIgnoreCase("open")){
				String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
				DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
				DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);

				if(documentClass == null) {
					statusCode = HttpServletResponse.SC_NOT_FOUND;
					errorDescr = "Repozytorium wiedzy gosporadczej "+docClassName+" nie istnieje w systemie";
					throw new SapContentServerException(errorDescr);
				}
				log.debug("Otwarcie repozytorium "+docClassName);
				statusCode = HttpServletResponse.SC_OK;
			} else if (operation.equalsIgnoreCase("configSet")) {
				try{
					log.debug("Czytanie konfiguracji");
					InputStream inputStream = request.getInputStream();
					// readLines splits the body into lines with the platform default charset; an
					// empty body gives an empty list.
					configLines = IOUtils.readLines(inputStream);
					log.debug("Pobrana konfiguracja:");
					if(CollectionUtils.isNotEmpty(configLines)) {
						for(String confLine : configLines) {
							log.debug(confLine);
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw e;
				}
				statusCode = HttpServletResponse.SC_OK;
			} else if (operation.equalsIgnoreCase("configGet")) {
				isConfigGet = true;
				// contRep is echoed from the request without checking that the repository exists.
				response.setHeader("contRep", contRep);//wymagane
				response.setHeader("Security", "0");//wymagane
				response.setHeader("DefaultDocProt", "");//opcjonalne
				response.setHeader("ContRepDescription", "Repozytorium wiedzy gospodarczej");//opcjonalne
				statusCode = HttpServletResponse.SC_OK;
			} else {
				statusCode = HttpServletResponse.SC_BAD_REQUEST;
				errorDescr = "Niepoprawna wartosc parametru operation w URL";
				throw new SapContentServerException(errorDescr);
			}

		} catch (SapContentServerException se) {
			log.warn(se.getMessage());
		} catch (Exception e) {
			// Any other exception overrides whatever status a branch had already chosen.
			statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			errorDescr = "Blad serwera";
			log.error(e.getMessage(), e);
		}

		// Failures while writing the response are only logged, since the status may already be
		// committed.
		try {
			//ustawianie parametrów odpowiedzi
			log.debug("Ustawianie parametrow odpowiedzi oraz kodu statusu odpowiedzi na "+statusCode);
			response.setStatus(statusCode);

			// Content length stays 0 unless a body follows. For example, configLines ["a=1", "b"]
			// join to "a=1;b", which is 5 bytes.
			int contentLength = 0;
			String config = "";
			if (isCertGet) {
				contentLength = cert.getBytes(StandardCharsets.UTF_8).length;
			} else if(isConfigGet) {
				if(CollectionUtils.isNotEmpty(configLines)) {
					config = StringUtils.join(configLines, ";");
				}
				contentLength = config.getBytes(StandardCharsets.UTF_8).length;
			}

			log.debug("Dlugosc odpowiedzi: "+contentLength);
			// This is set before the body is written and uses the same UTF-8 bytes that are later
			// written, so the two match.
			response.setContentLength(contentLength);
			response.setHeader("Server", Constants.SERVER_NAME);

			// Non-200 answers carry the branch's message, or "Blad serwera" after an unexpected
			// exception.
			if(statusCode != HttpServletResponse.SC_OK) {
				response.setContentType("text/html;charset=utf-8");
				response.setHeader("X-ErrorDescription", errorDescr);
			} 
			if (isCertGet) {
				response.setContentType("text/plain;charset=utf-8");
				ServletOutputStream out = response.getOutputStream();
				out.write(cert.getBytes(StandardCharsets.UTF_8));
				out.flush();
				out.close(); 
			} else if(isConfigGet) {
				response.setContentType("text/plain;charset=utf-8");
				ServletOutputStream out = response.getOutputStream();
				out.write(config.getBytes(StandardCharsets.UTF_8));
				out.flush();
				out.close(); 
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
