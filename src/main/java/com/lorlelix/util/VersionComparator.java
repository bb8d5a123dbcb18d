package com.lorlelix.util;

import java.util.Comparator;

/**
 * Orders dotted version names part by part as numbers, so "1.10" ranks above "1.9" and "1.2"
 * equals "1.2.0". A part's leading digits count ("2b" is 2); a part without digits, an empty
 * string or null counts as 0.
 */
public class VersionComparator implements Comparator<String> {

	@Override
	public int compare(String v1, String v2) {
		String[] p1 = v1 == null ? new String[0] : v1.trim().split("\\.");
		String[] p2 = v2 == null ? new String[0] : v2.trim().split("\\.");
		int n = Math.max(p1.length, p2.length);
		for (int i = 0; i < n; i++) {
			long a = i < p1.length ? number(p1[i]) : 0;
			long b = i < p2.length ? number(p2[i]) : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}

	private static long number(String part) {
		int end = 0;
		part = part.trim();
		while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
	}
}
