/*
 * Stand-in for the workflow platform's document class (a repository): a bean holding what its setters are given.
 */
package com.valdador.pwfl.archive;

import java.io.File;

public class DocumentClass {

	private String name;
	private String description;
	private File directory;
	private boolean compressing;
	private boolean encoding;
	private boolean indexing;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public void setCompressing(boolean compressing) {
		this.compressing = compressing;
	}

	public void setEncoding(boolean encoding) {
		this.encoding = encoding;
	}

	public void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}
}
