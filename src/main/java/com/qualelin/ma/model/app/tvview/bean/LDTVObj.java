/*
 * Serializable street-view entity holding an image ID, numeric id, code, name, a free tag, a
 * coordinate and an attitude. Latitude, longitude and angles are read and written through the
 * nested LDCoord and LDAttitude objects. The setters create these objects on first write, so
 * callers can set lat or lon without building a coordinate first.
 */
package com.qualelin.ma.model.app.tvview.bean;

import java.io.Serializable;

/**
 * 功能：街景实体对象
 */
public class LDTVObj implements Serializable {

	private static final long serialVersionUID = -9069122270809833278L;

	private String imageID;

	private LDCoord coord;

	private LDAttitude attitude;

	private int id;

	private String code;

	private String name;

	private Object tag;

	public LDTVObj() {
	}

	public LDTVObj(double mLon, double mLat) {
		// coord is always null here because the field has no initializer, so a new LDCoord is
		// always created.
		if (coord == null) {
			coord = new LDCoord();
		}
		coord.setLat(mLat);
		coord.setLon(mLon);
	}

	public double getLat() {
		if (coord != null) {
			return coord.getLat();
		}
		// With no coordinate, 0 is returned, so an unset object reads as lat 0, lon 0.
		return 0;
	}

	public void setLat(double mLat) {
		if (coord == null) {
			coord = new LDCoord();
		}
		coord.setLat(mLat);
	}

	public double getLon() {
		if (coord != null) {
			return coord.getLon();
		}
		return 0;
	}

	public void setLon(double mLon) {
		if (coord == null) {
			coord = new LDCoord();
		}
		coord.setLon(mLon);
	}

	public double[] getAngles() {
		if (attitude != null) {
			return attitude.getAngles();
		}
		// Unlike lat and lon, a missing attitude yields null, not a default array.
		return null;
	}

	public void setAngles(double[] angles) {
		if (attitude == null) {
			attitude = new LDAttitude();
		}
		attitude.setAngles(angles);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LDCoord getCoord() {
		return coord;
	}

	/**
	 * Passing null clears the coordinate; the next setLat or setLon then creates a fresh one.
	 */
	public void setCoord(LDCoord coord) {
		this.coord = coord;
	}

	public LDAttitude getAttitude() {
		return attitude;
	}

	public void setAttitude(LDAttitude attitude) {
		this.attitude = attitude;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

}
