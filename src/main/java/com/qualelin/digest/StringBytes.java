/*
 * Converts strings to bytes in a named encoding. Null passes through as null, and an unsupported
 * encoding becomes an unchecked IllegalStateException.
 */
package com.qualelin.digest;

import java.io.UnsupportedEncodingException;

public class StringBytes {
    private static IllegalStateException encodingError(String encoding, UnsupportedEncodingException cause) {
        return new IllegalStateException(encoding + ": " + cause);
    }

    public static byte[] toUtf8(String s) {
        // Every Java platform must support UTF-8, so this path does not reach the error branch.
        return getBytes(s, "UTF-8");
    }

    public static byte[] getBytes(String s, String encoding) {
        try {
            return s == null ? null : s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(encoding, e);
        }
    }
}
