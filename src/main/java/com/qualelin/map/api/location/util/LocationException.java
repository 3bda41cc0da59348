/*
 * Checked exception that carries readable error text for location listeners.
 */
package com.qualelin.map.api.location.util;

public class LocationException extends Exception {

	private String errorInfo = "未知的错误";

	public LocationException() {
		super();
	}

	public LocationException(String detailMessage) {
		// The text is kept only in errorInfo and not passed to super, so getMessage returns null
		// and callers use getErrorInfo.
		super();
		this.errorInfo = detailMessage;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

}
