package com.qualelin.ma.model.app.map.bean;

/**
 * Kinds of map layer content, from raw parts to the shown part layers.
 */
public enum MapLayerType {

	/**
	 * 图层部件
	 */
	Part,

	/**
	 * 显示图层部件
	 */
	ShowPart,
	/**
	 * 显示城市部件
	 */
	ShowMQ3B
}
