/*
 * Process-wide, synchronized store for fetched statistics keyed by type and date-range name, plus
 * request parameters keyed by CIKey. getCache drops entries older than cacheLiveTime when they are
 * read, so expiry happens lazily. clear resets both the cache and the refresh flag.
 */
package com.qualelin.ma.model.app.statistic;

import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName: StatisticCache
 * @Description: 统计缓存
 */
public class StatisticCache {
    /**
     * Volatile so that reads outside the synchronized methods see the latest value; clear is the
     * only method here that changes it.
     */
    public volatile static boolean     isRefreshing = false;                           // 是否正在刷新统计数据
    private static KVMap<String, StatisticCacheBean> caches       = new KVMap<String, StatisticCacheBean>();
    /** 缓存有效期time to live = 30分钟 **/
    public static int cacheLiveTime = 30 * 60 * 1000;                               // 单位ms

    private static KVMap<String, HashMap<String, String>>    params       = new KVMap<String, HashMap<String, String>>();

    /**
     * Parameters are merged into the existing map rather than replacing it. The new lifetime also
     * applies to entries already cached, since getCache reads it at lookup time.
     */
    public static synchronized void initParams(KVMap<String, HashMap<String, String>> ps, int cacheLiveTime) {
        params.putAll(ps);
        StatisticCache.cacheLiveTime = cacheLiveTime;
        AppLog.debug(StatisticCache.class, "[initParams] cacheLiveTime = " + cacheLiveTime);
    }

    public static synchronized HashMap<String, String> getParam(String ciKey) {
        return params.gets(ciKey);
    }

    public static synchronized void putParam(String ciKey, HashMap<String, String> param) {
        params.puts(param, ciKey);
    }

    public static synchronized StatisticCacheBean getCache(String type, DateRange range) {
        StatisticCacheBean cache = null;
        if (caches.containsKeys(type, range.name())) {
            cache = caches.gets(type, range.name());
        }

        if (cache != null) {
            long now = new Date().getTime();
            // Age is measured from the bean's cacheTime. With the default 1,800,000 ms, an entry
            // cached at t is still returned at t + 1,799,999, but is removed and reported as null
            // at t + 1,800,000.
            if (now - cache.getCacheTime() >= cacheLiveTime) {
                caches.removes(type, range.name());
                cache = null;
                AppLog.debug(StatisticCache.class, "移除已过时的统计缓存[" + type + ", " + range.name() + "]");
            }
        }

        return cache;
    }

    public static synchronized void putCache(StatisticCacheBean cache) {
        // A newer bean for the same type and range replaces the old one.
        caches.puts(cache, cache.getType(), cache.getRange().name());
    }

    public static synchronized void clear() {
        isRefreshing = false;
        caches.clear();
    }
}
