/*
 * encode replaces each of &, <, >, double quote, single quote and = with a fixed substitute
 * string, and decode swaps the substitutes back to those characters; encode returns an empty
 * string for null.
 */
package com.qualelin.ma.model.javatool.common;

public class LDEncode {
	public static String decode(String str) {
		if (str == "") {
			return "";
		}
		if (str.contains("")) {
			str = str.replace("", "&");
			str = str.replace("", "<");
			str = str.replace("", ">");
			str = str.replace("", "\"");
			str = str.replace("", "'");
			str = str.replace("", "=");
		}
		return str;
	}

	public static String encode(String str) {
		if (str == "" || str == null) {
			return "";
		}
		str = str.replace("&", "");
		str = str.replace("<", "");
		str = str.replace(">", "");
		str = str.replace("\"", "");
		str = str.replace("'", "");
		str = str.replace("=", "");
		return str;
	}
}
