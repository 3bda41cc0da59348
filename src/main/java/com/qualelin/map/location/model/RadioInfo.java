package com.qualelin.map.location.model;

import java.util.List;

/**
 * 无线信息：电话、网络类型、运营商、小区与wifi
 */
public class RadioInfo {
	private String phoneNumber;
	private String netType;
	private String infType;
	private CellData cell;
	private List<CellData> neighborCells;
	private WifiData mainWifi;
	private List<WifiData> wifiList;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setNetworkType(String netType) {
		this.netType = netType;
	}

	public String getNetType() {
		return netType;
	}

	public void setCarrier(String infType) {
		this.infType = infType;
	}

	public String getInfType() {
		return infType;
	}

	public void setCellData(CellData cell) {
		this.cell = cell;
	}

	public CellData getCell() {
		return cell;
	}

	public void setNeighbors(List<CellData> neighborCells) {
		this.neighborCells = neighborCells;
	}

	public List<CellData> getNeighborCells() {
		return neighborCells;
	}

	public void setWifi(WifiData mainWifi) {
		this.mainWifi = mainWifi;
	}

	public WifiData getMainWifi() {
		return mainWifi;
	}

	public void setWifiList(List<WifiData> wifiList) {
		this.wifiList = wifiList;
	}

	public List<WifiData> getWifiList() {
		return wifiList;
	}
}
