/*
 * Plain data holder for one street view station: its id, city code, latitude, longitude, yaw,
 * pitch and road name, each with a getter and setter and no validation.
 */
package com.qualelin.truevision;

public class StationInfoOpen {
	
	private String stationId;
	private String cityCode;
	/**
	 * Unset coordinates and angles read as 0.0, and unset strings as null, so an unset value
	 * cannot be told from a real zero.
	 */
	private double lat;
	private double lon;
	private double yaw;
	private double pitch;
	
	private String roadName;

	public String getCityCode() {
		return cityCode;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getPitch() {
		return pitch;
	}

	public String getRoadName() {
		return roadName;
	}

	public String getStationId() {
		return stationId;
	}

	public double getYaw() {
		return yaw;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setPitch(double pitch) {
		this.pitch = pitch;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}
}
