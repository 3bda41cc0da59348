package com.qualelin.ma.model.app.tvview.event;

import com.qualelin.ma.model.app.tvview.bean.LDCoord;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;

/**
 * 功能：街景回调事件
 */
public interface OnLDTVViewEvent {
	
	/**
	 * 点击街景
	 * 
	 * @param latlng
	 *            点击坐标
	 * 
	 */
	public void onTVViewClick(LDCoord latlng);

	/**
	 * 箭头
	 * 
	 * @param tv
	 *            新的街景点位
	 * 
	 */
	public void onStationChanged(LDStation tv);
	
	/**
	 * 标注
	 * 
	 * @param mark
	 *            点击的标注
	 * 
	 */
	public void onMarkClick(LDMarker mark);
	
	/**
	 * 加载完毕
	 * @param isLoad 是否加载完毕
	 */
	public void onTVLoadFinish(boolean isLoad);
	
	/**
	 * 移动位置角度
	 * @param yaw 移动位置角度
	 */
	public void onYawChanged(double yaw);
}
