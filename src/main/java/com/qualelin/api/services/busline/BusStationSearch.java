package com.qualelin.api.services.busline;

/**
 * 公交站点查询。
 */
public class BusStationSearch {

	/**
	 * 公交站点查询监听接口
	 */
	public interface OnBusStationSearchListener {
		public void onBusStationSearched(BusStationResult result, int rCode);
	}
}
