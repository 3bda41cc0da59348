/*
 * Encrypts bytes into a Base64 string, and decrypts such a string back into UTF-8 text, with DES
 * in CBC mode and PKCS5 padding, using the key and IV held in the constants below. Both directions
 * build their Cipher through createCipher, so they use the same key and IV.
 */
package com.qualelin.ma.model.javatool.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/***
 * DES 加密算法
 * 
 */
public class LDDES {

	private final static String ALGORITHM = "DES";
	private final static String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private final static byte[] KEY_BYTES = "".getBytes();
	private final static byte[] IV_BYTES = "".getBytes();

	public static String encrypt(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// PKCS5 padding fills whole 8-byte blocks, so 5 input bytes give 8 cipher bytes and 8 give
		// 16 before Base64 encoding.
		return Base64.encode(createCipher(Cipher.ENCRYPT_MODE).doFinal(input));
	}

	public static String decrypt(String input) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return new String(createCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(input)), "utf-8");
	}

	private static Cipher createCipher(int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		// A new Cipher is built on every call, so no Cipher state is shared between calls or
		// threads.
		SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(KEY_BYTES));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(opmode, key, new IvParameterSpec(IV_BYTES));
		return cipher;
	}
}
