package com.qualelin.ma.model.app.tvview.enums;

/**
 * 功能：数据类型
 */
public enum DataTypeE {

	/**
	 * 数据库缓存
	 */
	DBCache,

	/**
	 * 本地文件
	 */
	FileCache,

	/**
	 * 远程服务
	 */
	Server,
}
