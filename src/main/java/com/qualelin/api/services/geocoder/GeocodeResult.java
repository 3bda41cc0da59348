package com.qualelin.api.services.geocoder;

/**
 * 地理编码结果（正向地理编码未提供）。
 */
public class GeocodeResult {
}
