package com.qualelin.map.location.model;

/**
 * 加密后的请求
 */
public class EncryptRequest {
	private String src;
	private String sreq;

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

	public void setSreq(String sreq) {
		this.sreq = sreq;
	}

	public String getSreq() {
		return sreq;
	}
}
