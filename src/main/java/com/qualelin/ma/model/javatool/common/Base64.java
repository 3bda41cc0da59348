package com.qualelin.ma.model.javatool.common;

/**
 * Base64 (standard alphabet) used for request params, Basic auth and the DES texts.
 */
public class Base64 {

	/** Padded, no line breaks. */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Accepts text whose '=' padding was dropped. */
	public static byte[] decode(String str) {
		String s = str.trim();
		while (s.length() % 4 != 0) {
			s += "=";
		}
		return java.util.Base64.getDecoder().decode(s);
	}
}
