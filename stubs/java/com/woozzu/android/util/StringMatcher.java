// Stand-in for woozzu's StringMatcher (IndexableListView sample, not served by any registry):
// tells whether a value starts with a keyword, where an initial consonant in the keyword matches
// any Hangul syllable with that initial, and Latin letters match regardless of case.
package com.woozzu.android.util;

public class StringMatcher {

	/** match("가방", "ㄱ") and match("apple", "A") are true, match("나무", "ㄱ") is false. */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null)
			return false;
		if (keyword.length() > value.length())
			return false;
		for (int i = 0; i < keyword.length(); i++) {
			char v = value.charAt(i);
			char k = keyword.charAt(i);
			if (HangulUtils.isInitialSound(k) && HangulUtils.isHangul(v)) {
				if (HangulUtils.getHangulInitialSound(v) != k)
					return false;
			} else if (Character.toUpperCase(v) != Character.toUpperCase(k)) {
				return false;
			}
		}
		return true;
	}
}
