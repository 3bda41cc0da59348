package com.qualelin.ma.model.app.tool;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese characters to pinyin.
 */
public class PinYinUtil {

	private static Transliterator transliterator;

	/**
	 * Full pinyin of each Han character, lower case, without tones or spaces; other characters stay
	 * as they are. E.g. "城管A" gives "chengguana".
	 */
	public static String getFullSpell(String chinese) {
		if (chinese == null || chinese.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); ) {
			int cp = chinese.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				sb.append(getTransliterator().transliterate(ch).replace(" ", "").toLowerCase(Locale.ENGLISH));
			} else {
				sb.append(ch);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static synchronized Transliterator getTransliterator() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator;
	}
}
