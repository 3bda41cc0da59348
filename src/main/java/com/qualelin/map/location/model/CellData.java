package com.qualelin.map.location.model;

/**
 * 小区数据
 */
public class CellData {
	private short mcc;
	private short mnc;
	private int lac;
	private int cellId;
	private short signal;
	private int latitude;
	private int longitude;

	public void setMcc(short mcc) {
		this.mcc = mcc;
	}

	public short getMcc() {
		return mcc;
	}

	public void setMnc(short mnc) {
		this.mnc = mnc;
	}

	public short getMnc() {
		return mnc;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getLac() {
		return lac;
	}

	public void setCid(int cellId) {
		this.cellId = cellId;
	}

	public int getCellId() {
		return cellId;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

	public short getSignal() {
		return signal;
	}

	public void setLat(int latitude) {
		this.latitude = latitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLon(int longitude) {
		this.longitude = longitude;
	}

	public int getLongitude() {
		return longitude;
	}
}
