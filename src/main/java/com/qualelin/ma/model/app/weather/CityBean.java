package com.qualelin.ma.model.app.weather;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

/**
 *
 * 城市实体类
 */
public class CityBean extends DBBean{
	/**
	 * Kept fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 3768409177133572196L;
	/**
	 * cityCode is the database primary key, so it must be set and unique before the bean is
	 * stored.
	 */
	@DBPrimaryKey
	private String cityCode;
	private String nameCN;
	/**
	 * @return the cityCode
	 */
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * @param cityCode the cityCode to set
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * @return the nameCN
	 */
	public String getNameCN() {
		return nameCN;
	}
	/**
	 * @param nameCN the nameCN to set
	 */
	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}
	
}
