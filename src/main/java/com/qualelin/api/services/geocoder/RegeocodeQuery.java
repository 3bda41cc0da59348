package com.qualelin.api.services.geocoder;

import com.qualelin.api.services.core.LatLonPoint;

/**
 * 逆地理编码查询条件。
 */
public class RegeocodeQuery {
    private LatLonPoint point;

    /**
     * @param point 要查询地址的点
     */
    public RegeocodeQuery(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
