package com.qualelin.ma.model.app.tvview.enums;

/**
 * 功能：街景参数
 */
public enum TVParamE {

	/**
	 * 数据类型（DBCache本地，FileCache本地文件，Server远程服务）
	 */
	TV_DataType,

	/**
	 * 街景类型（DMI:立方图，Pano:全景图）
	 */
	TV_PanoType,

	/**
	 * 远程服务地址
	 */
	TVServer_Url,
}
