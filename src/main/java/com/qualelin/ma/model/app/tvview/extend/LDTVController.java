/*
 * ALDTVController implementation that forwards each pan, step, zoom and zoom-level call to the
 * StreetView passed to its constructor. It keeps no state beyond that reference.
 */
package com.qualelin.ma.model.app.tvview.extend;

import com.qualelin.ma.model.app.tvview.ALDTVController;
import com.qualelin.truevision.StreetView;

/**
 * 功能：街景控制器
 */
public class LDTVController extends ALDTVController {
	private StreetView streetView = null;

	public LDTVController(StreetView streetView) {
		this.streetView = streetView;
	}

	/**
	 * 上移地图
	 */
	public void up() {
		streetView.goUpward();
	}
	
	/**
	 * 下移地图
	 */
	public void down() {
		streetView.goDownward();
	}

	/**
	 * 左移地图
	 */
	public void left() {
		streetView.goLeft();
	}

	/**
	 * 右移地图
	 */
	public void right() {
		streetView.goRight();
	}

	/**
	 * 前一张
	 */
	public void pre() {
		streetView.goBack();
	}

	/**
	 * 后一张
	 */
	public void next() {
		streetView.goAhead();
	}

	/**
	 * 放大地图
	 */
	public boolean zoomIn() {
		streetView.zoomIn();
		// Returns true whatever StreetView.zoomIn did; zoomOut behaves the same way.
		return true;
	}

	/**
	 * 缩小地图
	 */
	public boolean zoomOut() {
		streetView.zoomOut();
		return true;
	}

	/**
	 * 是否可以放大
	 */
	public boolean canZoomIn() {
		return false;
	}
	
	/**
	 * 是否可以缩小
	 */
	public boolean canZoomOut() {
		return false;
	}

	/**
	 * 设置比例尺大小
	 */
	public void setZoomLevel(float level) {
		// The cast truncates the float level to int, so 2.9 becomes zoom 2 and -0.5 becomes 0.
		streetView.setZoom((int) level);
	}
	
	/**
	 * 获取比例尺大小
	 */
	public float getZoomLevel() {
		// The value StreetView.getZoom returns is handed back as a float.
		return streetView.getZoom();
	}

}
