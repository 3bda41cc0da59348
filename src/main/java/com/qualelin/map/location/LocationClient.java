package com.qualelin.map.location;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * 定位客户端接口
 */
public interface LocationClient {
	

	/**
	 * 初始化定位引擎  
	 */
	public void init(Context context);
	
	/**
	 * 设置定位sdk 是否返回地址信息
	 */
	public void setNeedAddress(boolean isneed);
	
	/**
	 * 设置APIkey 
	 */
	public void setApiKey(String apiKey);
	
	/**
	 * 获取APIkey 
	 */
	public String getApiKey() ;
	
	/**
	 * 开启调试 
	 */
	public void setDebugMode(boolean isDebug);
	
	/**
	 * 设置是否单次定位
	 */
	public void setOnceLocation(boolean isOnce);
	
	/**
	 * 获取定位结果
	 */
	public LocationInfo getLocation() throws IOException, JSONException;
	
	/**
	 * 停止定位
	 */
	void stop();
}
