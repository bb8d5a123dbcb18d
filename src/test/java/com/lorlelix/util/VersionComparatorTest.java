package com.lorlelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update prompt appears only when compare(server, app) > 0. */
public class VersionComparatorTest {
	private final VersionComparator cmp = new VersionComparator();

	@Test
	public void newerServerVersionRanksHigher() {
		assertTrue(cmp.compare("1.10", "1.9") > 0);
		assertTrue(cmp.compare("2.0", "1.9.9") > 0);
		assertTrue(cmp.compare("1.2.1", "1.2") > 0);
	}

	@Test
	public void sameOrOlderServerVersionGivesNoPrompt() {
		assertEquals(0, cmp.compare("1.2", "1.2.0"));
		assertTrue(cmp.compare("1.9", "1.10") < 0);
		// An absent "version" field arrives as "" and never outranks the app.
		assertTrue(cmp.compare("", "1.0") < 0);
		assertEquals(0, cmp.compare("", null));
	}
}
