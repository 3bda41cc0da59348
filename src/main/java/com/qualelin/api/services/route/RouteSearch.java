package com.qualelin.api.services.route;

/**
 * 路径规划搜索。
 */
public class RouteSearch {

    /**
     * 路径规划监听接口
     */
    public interface OnRouteSearchListener {
        public void onDriveRouteSearched(DriveRouteResult result, int rCode);

        public void onWalkRouteSearched(WalkRouteResult result, int rCode);

        public void onBusRouteSearched(BusRouteResult result, int rCode);
    }
}
