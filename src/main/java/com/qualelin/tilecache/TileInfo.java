/*
 * Carries one delivered tile from a fetch task to the tile cache's observers: its bytes plus the
 * station, camera, grid position, key and source URL, all filled from the download request.
 */
package com.qualelin.tilecache;

public class TileInfo {

	private String url;

	private String stationId;

	private int row;

	private int column;

	/**
	 * Holds the array reference passed to setData, and getData returns that same array.
	 */
	private byte[] data;

	private int cameraIndex;

	private String key;

	public int getCameraIndex() {
		return cameraIndex;
	}

	public void setCameraIndex(int cameraIndex) {
		this.cameraIndex = cameraIndex;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public String getStationId() {
		return stationId;
	}

	/**
	 * Omits data and key, so logging a tile never dumps its bytes.
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("url:" + url + "|");
		s.append("stationId:" + stationId + "|");
		s.append("cameraIndex:" + cameraIndex + "|");
		s.append("row:" + row + "|");
		s.append("column:" + column);
		return s.toString();
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public String getKey() {
		return key;
	}

}
