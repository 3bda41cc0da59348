package com.qualelin.ma.model.app.mapview.event;

/**
 * Asynchronous search: results arrive through the listener, not a return value.
 */
public interface SearchDataDelegate<T> {
    /**
     * 搜索
     *
     * @param key      关键字
     * @param point    范围中心点(point[0]经度，point[1]纬度)
     * @param radius   范围半径
     * @param page     页码
     * @param listener 响应监听
     */
    void search(String key, double[] point, double radius, int page, OnSearchDataResultListener<T> listener);
}
