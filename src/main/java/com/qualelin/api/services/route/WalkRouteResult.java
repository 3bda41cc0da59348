package com.qualelin.api.services.route;

/**
 * 路径规划结果。
 */
public class WalkRouteResult {
}
