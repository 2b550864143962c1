/*
 * Stand-in for the workflow platform's archive storage: its directories, by default only the temp directory.
 */
package com.valdador.pwfl.archive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveStorageService {

	private final List<File> directories = new ArrayList<File>();

	public ArchiveStorageService() {
		directories.add(new File(System.getProperty("java.io.tmpdir")));
	}

	public List<File> getAllDirectories() {
		return directories;
	}
}
