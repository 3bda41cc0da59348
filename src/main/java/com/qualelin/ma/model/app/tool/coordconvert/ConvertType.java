/*
 * Chooses which IConvert implementation CoordConvertor.convert builds for a point.
 */
package com.qualelin.ma.model.app.tool.coordconvert;

public enum ConvertType {

	Gps, // gps三参数
	G4; // 平面四参数
}
