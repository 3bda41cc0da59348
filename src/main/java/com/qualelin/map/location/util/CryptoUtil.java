package com.qualelin.map.location.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 散列与加解密：hash为MD5十六进制；encrypt/decrypt为AES/ECB/PKCS5Padding，密钥为signKey的MD5，
 * 密文以不换行的Base64传输。
 */
public class CryptoUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private final String signKey;

	public CryptoUtil() {
		this("");
	}

	public CryptoUtil(String signKey) {
		this.signKey = signKey == null ? "" : signKey;
	}

	/**
	 * @return MD5十六进制串，null时为""
	 */
	public String hash(String text) {
		if (text == null) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : md5(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * @return 明文，输入为null或空时为null
	 */
	public String decrypt(String text, String charset) throws IOException {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key());
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), charset);
		} catch (GeneralSecurityException e) {
			throw new IOException("decrypt failed", e);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad base64", e);
		}
	}

	private SecretKeySpec key() throws UnsupportedEncodingException {
		return new SecretKeySpec(md5(signKey.getBytes("UTF-8")), "AES");
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
