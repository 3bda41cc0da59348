/*
 * Response that also carries download progress: the source url, bytes loaded, total length and an
 * untyped tag, plus two status codes beyond those in Response.
 */
package com.qualelin.ma.model.javatool.request.bean;

public class DownResult extends Response {

	private static final long serialVersionUID = -9219952661052025914L;
	
	public static final int CODE_S_LocalFileAlreadyExist = 200;
    public static final int CODE_F_ServerFileNotExist = -200;

	private String url;
	private long loadedLength;
	private long totalLength;
	private Object tag;
	
	public DownResult() {
		super();
	}

	public DownResult(String url, int code, long loadedLength, long totalLength) {
		// data is set to an empty string; progress travels in the two length fields instead.
		super(code, "");
		this.url = url;
		this.loadedLength = loadedLength;
		this.totalLength = totalLength;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getLoadedLength() {
		return loadedLength;
	}

	public void setLoadedLength(long loadedLength) {
		this.loadedLength = loadedLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	
	
}
