/*
 * Hashes strings with the "SHA" MessageDigest algorithm, which standard Java providers map to
 * SHA-1. The string is encoded as UTF-8 bytes, digested, and then rendered as hex.
 */
package com.qualelin.digest;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaDigest {
    /**
     * Hashes the UTF-8 bytes of str, then renders the digest bytes as lowercase hex.
     */
    public static String hashString(String str) {
        // The 20-byte digest becomes a 40-character string.
        return Hex.encodeHexString(digestUtf8(str));
    }

    private static MessageDigest shaInstance() {
        // Each call gets a new MessageDigest, so no digest state is shared between calls or
        // threads.
        return getInstance("SHA");
    }

    public static byte[] digest2(byte[] data) {
        return shaInstance().digest(data);
    }

    public static byte[] digestUtf8(String str) {
        return digest2(utf8Bytes(str));
    }

    static MessageDigest getInstance(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Only the message text is carried over; the original exception is not attached as the
            // cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] utf8Bytes(String s) {
        return StringBytes.toUtf8(s);
    }
}
