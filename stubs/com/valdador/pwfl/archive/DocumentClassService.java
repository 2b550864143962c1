/*
 * Stand-in for the workflow platform's document class (repository) service: keeps them in memory by name.
 */
package com.valdador.pwfl.archive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DocumentClassService {

	private final Map<String, DocumentClass> documentClasses = new ConcurrentHashMap<String, DocumentClass>();

	/** Returns the document class of that name, or null if there is none. */
	public DocumentClass getDocumentClass(String name) {
		return documentClasses.get(name);
	}

	public void createDocumentClass(DocumentClass documentClass) {
		documentClasses.put(documentClass.getName(), documentClass);
	}
}
