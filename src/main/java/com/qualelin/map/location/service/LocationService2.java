/*
 * Contract for the server round trip: build the request JSON, encrypt it, then send it and parse
 * the reply into a LocationInfo.
 */
package com.qualelin.map.location.service;

import com.qualelin.map.location.LocationInfo;
import com.qualelin.map.location.model.LocationRequest;

import java.io.IOException;

import org.json.JSONException;

public interface LocationService2 {

	/**
	 * 发起LBS定位请求，返回位置信息
	 */
	LocationInfo requestLocation(String s) throws IOException, JSONException;

	/**
	 * 对每次请求包装JSON进行打包 
	 */
	String buildRequestJson(LocationRequest req);

	/**
	 * 对请求进行加密，返回加密后的请求JSON
	 */
	String encryptRequest(String req);
}
