/*
 * Stand-in for the workflow platform's service factory: hands out one shared instance of each service.
 */
package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.DocumentClassService;

public class ServiceFactory {

	private static final DocumentClassService documentClassService = new DocumentClassService();
	private static final ArchiveStorageService archiveStorageService = new ArchiveStorageService();

	public static DocumentClassService getDocumentClassService() {
		return documentClassService;
	}

	public static ArchiveStorageService getArchiveStorageService() {
		return archiveStorageService;
	}
}
