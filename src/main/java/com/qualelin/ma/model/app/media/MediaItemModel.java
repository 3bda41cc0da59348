package com.qualelin.ma.model.app.media;

/**
 * 多媒体的数据模式
 * 
 */

public enum MediaItemModel {
	/**
	 * These constants pick how a media view behaves. Only their names are used here.
	 */
	Pick, // 拾取
	Pick_Single, // 单选择拾取
	Show, // 展现模式
	Browse, // 浏览
	BrowsePick // 浏览&& 拾取
}
