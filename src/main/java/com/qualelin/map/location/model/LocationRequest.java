package com.qualelin.map.location.model;

/**
 * 定位请求
 */
public class LocationRequest {
	private RadioInfo radioInfo;
	private DeviceInfo deviceInfo;
	private String version;

	public void setRadioInfo(RadioInfo radioInfo) {
		this.radioInfo = radioInfo;
	}

	public RadioInfo getRadioInfo() {
		return radioInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
