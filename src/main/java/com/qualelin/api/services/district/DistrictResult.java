package com.qualelin.api.services.district;

/**
 * 行政区划搜索结果。
 */
public class DistrictResult {
}
