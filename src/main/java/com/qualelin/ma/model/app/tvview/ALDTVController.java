package com.qualelin.ma.model.app.tvview;

/**
 * 功能：街景控制器
 */
public abstract class ALDTVController {

	/**
	 * 上移地图
	 */
	public abstract void up();
	
	/**
	 * 下移地图
	 */
	public abstract void down();

	/**
	 * 左移地图
	 */
	public abstract void left();

	/**
	 * 右移地图
	 */
	public abstract void right();

	/**
	 * 前一张
	 */
	public abstract void pre();

	/**
	 * 后一张
	 */
	public abstract void next();

	/**
	 * 放大地图
	 */
	public abstract boolean zoomIn();

	/**
	 * 缩小地图
	 */
	public abstract boolean zoomOut();

	/**
	 * 是否可以放大
	 */
	public abstract boolean canZoomIn();
	
	/**
	 * 是否可以缩小
	 */
	public abstract boolean canZoomOut();
	
	/**
	 * 设置比例尺大小
	 */
	public abstract void setZoomLevel(float level);
	
	/**
	 * 获取比例尺大小
	 */
	public abstract float getZoomLevel();
}
