package com.qualelin.api.services.district;

/**
 * 行政区划搜索。
 */
public class DistrictSearch {

    /**
     * 行政区划搜索监听接口
     */
    public interface OnDistrictSearchListener {
        public void onDistrictSearched(DistrictResult result, int rCode);
    }
}
