/*
 * Maps a type string to a constant by case-insensitive name, and any other string to Unknow.
 */
package com.qualelin.ma.model.app.tool.sqllite;

public enum EColType {
	Unknow,
	Integer,
	Float,
	Varchar;

	public static EColType parse(String type) {
		for (EColType colType : values()) {
			if (colType.name().equalsIgnoreCase(type)) {
				return colType;
			}
		}
		return Unknow;
	}
}
