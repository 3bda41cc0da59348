/*
 * Holds one database row of conditions tied to a rec type, stored through DBBean with plain
 * getters and setters.
 */
package com.qualelin.ma.model.app.rec.rectype;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

public class RecCondSelectBean extends DBBean{
	
	private static final long serialVersionUID = -4864340419428349351L;
	/**
	 * recTypeID and establishCondID are both marked as primary keys, so a row is identified by the
	 * pair and one rec type can have several condition rows.
	 */
	@DBPrimaryKey
	private int recTypeID;
	@DBPrimaryKey
	private int establishCondID;
	/**
	 * establishCond starts as an empty string, while the other text fields stay null until they
	 * are set.
	 */
	private String establishCond = "";
	private String archiveCond;
	private String ownUnit;
	private String dealUnit;
	private String timeUnit;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getRecTypeID() {
		return recTypeID;
	}

	public void setRecTypeID(int recTypeID) {
		this.recTypeID = recTypeID;
	}

	public int getEstablishCondID() {
		return establishCondID;
	}

	public void setEstablishCondID(int establishCondID) {
		this.establishCondID = establishCondID;
	}

	public String getEstablishCond() {
		return establishCond;
	}

	public void setEstablishCond(String establishCond) {
		this.establishCond = establishCond;
	}

	public String getArchiveCond() {
		return archiveCond;
	}

	public void setArchiveCond(String archiveCond) {
		this.archiveCond = archiveCond;
	}

	public String getOwnUnit() {
		return ownUnit;
	}

	public void setOwnUnit(String ownUnit) {
		this.ownUnit = ownUnit;
	}

	public String getDealUnit() {
		return dealUnit;
	}

	public void setDealUnit(String dealUnit) {
		this.dealUnit = dealUnit;
	}

	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	

}
