/*
 * Keeps cache entries as plain files in one directory, named by the constructor argument, under
 * the external storage root. Entries are addressed by file name through fileFor, which hasEntry
 * and deleteEntry both use, and the directory is created on construction if it is absent.
 */
package com.qualelin.tilecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
	private File directory;

	public DiskCache(Context context,String name) {
		super();
		File dir = new File(Environment.getExternalStorageDirectory()+File.separator +name);
		ensureDirectory(dir);
		this.directory = dir;
	}

	private static final void ensureDirectory(File directory) {
		if (!directory.exists())
			directory.mkdirs();
	}

	/**
	 * Sums the byte lengths of the directory's direct children; a missing or unreadable directory
	 * yields 0.
	 */
	public long totalSize() {
		long totalSize = 0;
		File[] files = this.directory.listFiles();
		if (files == null)
			return totalSize;
		for (int i = 0; i < files.length; i++) {
			totalSize += files[i].length();
		}
		return totalSize;
	}

	public boolean hasEntry(String fileName) {
		File entry = fileFor(fileName);
		return entry.exists();
	}

	public File fileFor(String fileName) {
		return new File(directory.toString() + File.separator + fileName);
	}
	public void deleteEntry(String fileName){
		if(hasEntry(fileName)){
			new File(directory.toString() + File.separator + fileName).delete();
		}
	}

}
