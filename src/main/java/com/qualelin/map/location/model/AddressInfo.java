package com.qualelin.map.location.model;

/**
 * 地址信息
 */
public class AddressInfo {
	private String adCode;
	private String cityCode;
	private String description;

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
