package com.qualelin.ma.model.app.tvview.enums;

/**
 * 功能：街景类型
 */
public enum PanoTypeE {

	/**
	 * 立方体模型
	 */
	DMI,

	/**
	 * 全景图
	 */
	Pano,
}
