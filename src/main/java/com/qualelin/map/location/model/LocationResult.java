package com.qualelin.map.location.model;

/**
 * 定位结果
 */
public class LocationResult {
	private double longitude;
	private double latitude;
	private int type;
	private int radius;
	private AddressInfo address;

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}

	public void setAddress(AddressInfo address) {
		this.address = address;
	}

	public AddressInfo getAddress() {
		return address;
	}
}
