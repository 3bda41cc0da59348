/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters, high
 * nibble first, or null if hashing fails.
 */
package com.qualelin.ma.model.javatool.common;

import java.security.MessageDigest;

public class MD5 {
	/**
	 * 把字符串的摘要转为16进制字符串
	 */
	public static String encrypt(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char str_[] = null;
		try {
			byte[] byteS = str.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(byteS);
			byteS = messageDigest.digest();
			int len = byteS.length;
			str_ = new char[len << 1];
			// 所以策略是通过变量k记录str_将要存入的位置。
			int k = 0;
			// 然后用i控制需要处理的byte字节。
			for (int i = 0; i < byteS.length; i++) {
				byte byte0 = byteS[i];
				// A byte widens with its sign, so the 0xf masks are needed: -85 (0xAB) gives 0xA
				// and then 0xB, written "ab".
				str_[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str_[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str_);
		} catch (Exception e) {
		}
		return null;

	}
}
