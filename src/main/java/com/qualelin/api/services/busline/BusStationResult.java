package com.qualelin.api.services.busline;

/**
 * 公交站点查询结果。
 */
public class BusStationResult {
}
