// Stand-in for woozzu's HangulUtils (IndexableListView sample, not served by any registry):
// turns each Hangul syllable into its initial consonant (초성) and leaves other characters as they are.
package com.woozzu.android.util;

public class HangulUtils {
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	// 21 vowels x 28 finals = 588 syllables per initial consonant
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;
	private static final char[] INITIAL_SOUNDS = {
		'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};

	static boolean isHangul(char c) {
		return c >= HANGUL_BEGIN && c <= HANGUL_END;
	}

	static boolean isInitialSound(char c) {
		for (char s : INITIAL_SOUNDS) {
			if (s == c)
				return true;
		}
		return false;
	}

	static char getHangulInitialSound(char c) {
		if (!isHangul(c))
			return c;
		return INITIAL_SOUNDS[(c - HANGUL_BEGIN) / SYLLABLES_PER_INITIAL];
	}

	/** "가방" gives "ㄱㅂ", "A가" gives "Aㄱ". */
	public static String getHangulInitialSound(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
			sb.append(getHangulInitialSound(value.charAt(i)));
		return sb.toString();
	}
}
