package com.qualelin.api.services.busline;

/**
 * 一条公交线路。
 */
public class BusLineItem {
	private String busLineName;

	public BusLineItem(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineName() {
		return busLineName;
	}
}
