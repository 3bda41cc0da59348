/*
 * Callback for weather requests: subclasses must implement getNewData, and both error hooks do
 * nothing unless overridden.
 */
package com.qualelin.ma.model.app.weather;

/**
 *
 * 数据请求返回数据
 */
public abstract class ResponseData {
	public abstract void getNewData(WeatherBean bean);
	public void noDataWithError(){

	}
	public void getOldDataWithError(WeatherBean bean){
		
	}

}
