package com.qualelin.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 逆地理编码结果。
 */
public class RegeocodeResult {
    private RegeocodeQuery query;
    private List<RegeocodeAddress> addresses;

    public RegeocodeResult(RegeocodeQuery query, List<RegeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses == null ? new ArrayList<RegeocodeAddress>() : addresses;
    }

    /**
     * @return 地址列表，没有结果时为空列表
     */
    public List<RegeocodeAddress> getRegeocodeAddressList() {
        return addresses;
    }
}
