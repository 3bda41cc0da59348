/*
 * Hashes a byte array with MD5 and renders the digest as lowercase hex with no separator.
 */
package com.qualelin.tilecache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5Hex(byte[] data) {
		try {
			// get an MD5 instance
			MessageDigest digestor = MessageDigest.getInstance("MD5");
			digestor.reset();

			// digest the data
			digestor.update(data);
			// get the digest
			byte[] digest = digestor.digest();
			return Md5Util.toHexString(digest, "");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

	}

	private static String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF turns a negative byte such as -1 into 255 before formatting, so it
			// prints as "ff" rather than the sign-extended "ffffffff".
			hexString.append(Integer.toHexString(0xFF & b)).append(separator);
		}
		return hexString.toString();
	}

}
