/*
 * Street-view station record that inherits coordinate, attitude and identity fields from LDTVObj
 * and adds one integer forward direction, stored and returned without checks.
 */
package com.qualelin.ma.model.app.tvview.bean;

/**
 * 功能：街景点位对象
 */
public class LDStation extends LDTVObj {

	private static final long serialVersionUID = -5106616797410107886L;
	
	//前进方向
	private int direction;

	public LDStation() {
		super();
	}

	public LDStation(double mLon, double mLat) {
		super(mLon, mLat);
	}
	
	/**
	 * 获取前进方向
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * 设置前进方向
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
}
