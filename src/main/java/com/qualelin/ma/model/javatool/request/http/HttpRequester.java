package com.qualelin.ma.model.javatool.request.http;

import com.qualelin.ma.model.javatool.request.Requester;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.model.javatool.request.event.LogEvent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * HTTP requests: get, post, file download and block upload.
 */
public abstract class HttpRequester extends Requester {

	public HttpRequester() {
		super();
	}

	public HttpRequester(LogEvent logger) {
		super(logger);
	}

	public abstract byte[] get(String url);

	public abstract byte[] post(String url, InputStream body);

	public abstract boolean down(String path, String url);

	public abstract boolean down(String path, String url, boolean keepFileOnError);

	public abstract Response upload(String url, String filePath, int curBlock, int totalBlock, int blockSize);

	/**
	 * Percent-encodes the value of each key=value pair of {@code params} (split on '&') in
	 * {@link #charset}. Unreserved characters and escapes already given as %XX stay as they are.
	 */
	protected String encode(String params) {
		if (params == null || params.length() == 0) {
			return params;
		}
		String[] parts = params.split("&", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			String part = parts[i];
			int eq = part.indexOf('=');
			if (eq < 0) {
				sb.append(part);
			} else {
				sb.append(part, 0, eq + 1).append(encodeValue(part.substring(eq + 1)));
			}
		}
		return sb.toString();
	}

	private String encodeValue(String value) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '~') {
				sb.append(c);
				i++;
			} else if (c == '%' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
				sb.append(value, i, i + 3);
				i += 3;
			} else {
				int cp = value.codePointAt(i);
				int n = Character.charCount(cp);
				byte[] bytes;
				try {
					bytes = value.substring(i, i + n).getBytes(charset == null ? "UTF-8" : charset);
				} catch (UnsupportedEncodingException e) {
					bytes = value.substring(i, i + n).getBytes();
				}
				for (byte b : bytes) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
							.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
				}
				i += n;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
