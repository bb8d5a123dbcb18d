package com.lorlelix.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File helpers for the movie folders. Screens move a folder aside with rename and then delete
 * the moved copy with deleteDir, so a new recording never meets old files; folderMemoryCheck and
 * readableFileSize give a folder's size for display.
 */
public class GeneralUtils {
	private static GeneralUtils instance;

	public static synchronized GeneralUtils getInstance() {
		if (instance == null)
			instance = new GeneralUtils();
		return instance;
	}

	/**
	 * Deletes the file or folder at path with everything in it. Returns true when nothing is
	 * left there (also when there was nothing to begin with).
	 */
	public boolean deleteDir(String path) {
		return deleteRecursive(new File(path));
	}

	private boolean deleteRecursive(File file) {
		if (!file.exists())
			return true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteRecursive(child);
		}
		return file.delete();
	}

	/**
	 * Moves the file or folder at from to to. Whatever sits at to already is deleted first.
	 * Returns true when the move succeeded.
	 */
	public boolean rename(String from, String to) {
		File src = new File(from);
		if (!src.exists())
			return false;
		File dst = new File(to);
		if (dst.exists() && !deleteRecursive(dst))
			return false;
		return src.renameTo(dst);
	}

	/**
	 * Total size in bytes of the files in the folder at path and its subfolders (0 when missing).
	 */
	public long folderMemoryCheck(String path) {
		return sizeOf(new File(path));
	}

	private long sizeOf(File file) {
		if (file.isFile())
			return file.length();
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				total += sizeOf(child);
		}
		return total;
	}

	/**
	 * Size for display in steps of 1024 with one decimal at most: 0 gives "0 B", 1536 "1.5 KB".
	 */
	public String readableFileSize(long size) {
		if (size <= 0)
			return "0 B";
		final String[] units = { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
}
