package com.qualelin.map.location.model;

/**
 * wifi数据
 */
public class WifiData {
	private String mac;
	private String name;
	private short signal;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public void setSsid(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

	public short getSignal() {
		return signal;
	}
}
