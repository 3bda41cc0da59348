package com.qualelin.map.location;

/**
 * LocationServiceImpl对定位客户端的回调。
 */
public interface LocationController {

	void setLastForceTime(long lastForceTime);

	boolean isResultValid(LocationInfo loc);
}
