/*
 * Tests GeneralUtils' file helpers on real folders under a JUnit TemporaryFolder, which is fresh
 * for each test and removed afterward: deleting and renaming nested folders, and summing and
 * formatting folder sizes.
 */
package com.lorlelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneralUtilsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final GeneralUtils utils = GeneralUtils.getInstance();

	/**
	 * Writes the given number of zero bytes, creating missing parent folders first so that nested
	 * paths like sub/b.mp4 work.
	 */
	private static File write(File file, int bytes) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	@Test
	public void deleteDirRemovesFolderWithNestedFiles() throws IOException {
		File dir = new File(tmp.getRoot(), "movie");
		write(new File(dir, "a.mp4"), 10);
		write(new File(dir, "sub/b.mp4"), 10);
		assertTrue(utils.deleteDir(dir.getPath()));
		assertFalse(dir.exists());
		// Deleting the folder again, now that it is missing, still returns true.
		assertTrue(utils.deleteDir(dir.getPath()));
	}

	@Test
	public void renameMovesFolderAndReplacesTarget() throws IOException {
		File from = new File(tmp.getRoot(), "movie");
		File to = new File(tmp.getRoot(), "movie_temp");
		write(new File(from, "a.mp4"), 10);
		write(new File(to, "old.mp4"), 10);
		// rename replaces the target folder rather than merging into it: old.mp4 is gone
		// afterward.
		assertTrue(utils.rename(from.getPath(), to.getPath()));
		assertFalse(from.exists());
		assertTrue(new File(to, "a.mp4").exists());
		assertFalse(new File(to, "old.mp4").exists());
		// Nothing to move.
		assertFalse(utils.rename(from.getPath(), to.getPath()));
	}

	@Test
	public void folderSizeForDisplay() throws IOException {
		File dir = new File(tmp.getRoot(), "movie");
		write(new File(dir, "a.mp4"), 1024);
		write(new File(dir, "sub/b.mp4"), 512);
		// Sizes add up through subfolders: 1024 + 512 = 1536, and a missing folder counts as 0.
		assertEquals(1536, utils.folderMemoryCheck(dir.getPath()));
		assertEquals(0, utils.folderMemoryCheck(new File(tmp.getRoot(), "none").getPath()));
		assertEquals("0 B", utils.readableFileSize(0));
		// 1536 bytes is 1.5 KB; the expected text uses the same DecimalFormat, so the locale's
		// decimal separator matches.
		assertEquals(String.format("%s KB", new java.text.DecimalFormat("#,##0.#").format(1.5)), utils.readableFileSize(1536));
	}
}
