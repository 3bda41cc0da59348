/*
 * Holds one location result: coordinates, accuracy, speed, bearing, a timestamp, a type label and
 * address codes, each read through a getter and most written through a setter. Every field starts
 * at a neutral default (empty strings, zeros, type "new"), so a fresh instance returns no null
 * string unless a setter stores one. getProvider derives its answer from the address field rather
 * than from a stored provider.
 */
package com.qualelin.map.location;

public class LocationInfo {

	// 结果地址
	private String address = "";
	// 经纬度
	private double longitude = 0.0d;
	/**
	 * Both coordinates stay 0.0 until a setter runs; the location service fills them from the
	 * server reply's "lng" and "lat".
	 */
	private double latitude = 0.0d;
	// 精度
	private float accuracy = 0.0f;
	// 速度
	private float speed = 0.0f;
	// 方向
	private float bearing = 0.0f;
	// 时间戳
	private long time = 0l;
	// 定位类型
	private String locType = "new";
	private String district = "";
	// City Code
	private String cityCode = "";
	// 位置描述
	private String description = "";
	// 行政区划代码
	private String adCode = "";

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getBearing() {
		return bearing;
	}
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getLocType() {
		return locType;
	}
	public void setLocType(String locType) {
		this.locType = locType;
	}
	/**
	 * "gps" for a result built from a gps fix (address marker "gps"), otherwise "network".
	 */
	public String getProvider() {
		// The comparison is called on the constant, so a null address yields "network" instead of
		// throwing.
		return "gps".equals(address) ? "gps" : "network";
	}
	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdCode() {
		return adCode;
	}
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
