package com.qualelin.map.location.model;

/**
 * 定位回复
 */
public class LocationResponse {
	private int status;
	private int errorCode;
	private LocationResult result;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setResult(LocationResult result) {
		this.result = result;
	}

	public LocationResult getResult() {
		return result;
	}
}
