package com.qualelin.map.location.model;

/**
 * 请求中的设备与gps信息
 * <p>Not the same class as com.qualelin.map.api.location.util.DeviceInfo.
 */
public class DeviceInfo {
	private String gps;
	private String gpsLongitude;
	private String gpsLatitude;
	private String precision;
	private String networkLongitude;
	private String networkLatitude;
	private String src;
	private String license;
	private String clientId;
	private String version;
	private String imei;
	private String imsi;
	private String mac;
	private int cdma;
	private String sdkVersion;
	private String device;
	private String manufacturer;
	private String model;

	public void setGpsFlag(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}

	public void setLongitude(String gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}

	public String getGpsLongitude() {
		return gpsLongitude;
	}

	public void setLatitude(String gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}

	public String getGpsLatitude() {
		return gpsLatitude;
	}

	public void setAccuracy(String precision) {
		this.precision = precision;
	}

	public String getPrecision() {
		return precision;
	}

	public void setNetLongitude(String networkLongitude) {
		this.networkLongitude = networkLongitude;
	}

	public String getNetworkLongitude() {
		return networkLongitude;
	}

	public void setNetLatitude(String networkLatitude) {
		this.networkLatitude = networkLatitude;
	}

	public String getNetworkLatitude() {
		return networkLatitude;
	}

	public void setAuthUser(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

	public void setAuthPassword(String license) {
		this.license = license;
	}

	public String getLicense() {
		return license;
	}

	public void setAuthToken(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setDeviceId(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return imei;
	}

	public void setSubscriberId(String imsi) {
		this.imsi = imsi;
	}

	public String getImsi() {
		return imsi;
	}

	public void setMacAddress(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public void setCellType(int cdma) {
		this.cdma = cdma;
	}

	public int getCdma() {
		return cdma;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setDeviceName(String device) {
		this.device = device;
	}

	public String getDevice() {
		return device;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}
}
