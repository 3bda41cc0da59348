/*
 * Coordinates statistic registration, fetching and delivery. Screens register a listener under
 * their class name and one StatisticBean per statistic, keyed by CIKey. Refresh calls look up
 * these beans and serve them from StatisticCache when fresh; otherwise fetchStatistic runs in the
 * background, letting the listener handle the request before falling back to StatisticReq. Results
 * reach listeners through showStatistic, and every bean sharing the same TRKey receives the same
 * data. init sets parameters and the action name, and release clears all registries and the cache.
 */
package com.qualelin.ma.model.app.statistic;

import android.content.Context;
import android.util.Log;

import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticResult;
import com.qualelin.ma.model.app.statistic.event.OnStatisticTaskEvent;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: StatisticUtil
 * @Description: 统计工具类
 */
public class StatisticUtil {
    /** 获取统计信息接口名称 **/
    public static String Action_GetStatistic = "getStatistic";

    /**
     * One listener per class name; registering again for the same class replaces the earlier
     * listener.
     */
    private static KVMap<String, OnStatisticTaskEvent> listeners = new KVMap<>(); //<类名, 回调函数>
    private static KVMap<String, StatisticBean>        statistics = new KVMap<>(); //<CIKey, bean>
    /**
     * Package-visible map of in-flight fetch runnables by TRKey, so a new request for the same
     * type and range can cancel the pending one.
     */
    static KVMap<String, Runnable>        tasks      = new KVMap<>(); // <TRKey, runnable>

    private static ThreadManager.ThreadPoolProxy       threadPool = ThreadManager.getLongPool();

    /**
     * @Title: init
     * @Description: 初始化
     * @param: @param params
     * @param: @param cacheLiveTime 单位ms
     * @param: @param actionGetStatistic
     */
    public static void init(KVMap<String, HashMap<String, String>> params, int cacheLiveTime, String actionGetStatistic) {
        StatisticCache.initParams(params, cacheLiveTime);
        // The action name is static and read by StatisticReq at request time, so it applies to all
        // later fetches.
        Action_GetStatistic = actionGetStatistic;
    }

    /**
     * @Title: registerListener
     * @Description: 注册统计监听器
     */
    public static void registerListener(Class<?> clazz, OnStatisticTaskEvent event) {
        listeners.put(clazz.getName(), event);
    }

    /**
     * @Title: unRegisterListener
     * @Description: 反注册统计监听器
     */
    public static void unRegisterListener(Class<?> clazz) {
        listeners.remove(clazz.getName());
    }

    /**
     * @Title: registerStatistic
     * @Description: 注册统计指标
     */
    public static void registerStatistic(StatisticBean bean) {
        // Beans with the same CIKey overwrite each other. Beans that share a TRKey but differ in
        // CIKey are all kept, and all of them get results in showStatistic.
        statistics.put(bean.getCIKey(), bean);
    }

    /**
     * @Title: unRegisterStatistic
     * @Description: 反注册统计指标
     */
    public static void unRegisterStatistic(Class<?> clazz) {
        for (String ciKey : statistics.keySet()) {
            StatisticBean bean = statistics.gets(ciKey);
            if (bean != null && clazz.getName().equals(bean.getClassName())) {
                statistics.remove(ciKey);
            }
        }
    }

    /**
     * @Title: refreshStatistic
     * @Description: 刷新统计，缓存有效时使用缓存
     */
    public static void refreshStatistic(Class<?> clazz) {
        // Refreshes every bean registered by this class; each either shows cached data at once or
        // starts its own background fetch.
        for (String ciKey : statistics.keySet()) {
            StatisticBean bean = statistics.gets(ciKey);
            if (bean != null && clazz.getName().equals(bean.getClassName())) {
                requestStatistic(bean);
            }
        }
    }

    /**
     * @Title: refreshStatistic
     * @Description: 刷新统计，缓存有效时使用缓存
     */
    public static void refreshStatistic(Class<?> clazz, int type) {
        // The CIKey is derived from the class and the type number, so the bean is found only if it
        // was registered with that same pair.
        StatisticBean bean = statistics.gets(StatisticBean.getCIKey(clazz, type));
        if (bean != null) {
            requestStatistic(bean);
        }
    }

    /**
     * @Title: refreshStatistic
     * @Description: 刷新统计，在内存中存在时则使用本地缓存，否则显示加载提示并获取
     */
    public static void refreshStatistic(Class<?> clazz, int type, Context outContext, String loadingMsg) {
        // Unlike the other overloads, this path fetches through LDAsyncTask with the given context
        // and loading message instead of the thread pool.
        StatisticBean bean = statistics.gets(StatisticBean.getCIKey(clazz, type));
        if (bean != null) {
            loadStatistic(bean, outContext, loadingMsg);
        }
    }

    /**
     * @Title: refreshAllStatisticAuto
     * @Description: 刷新所有统计
     */
    public static void refreshAllStatisticAuto() {
        for (String ciKey : statistics.keySet()) {
            StatisticBean bean = statistics.gets(ciKey);
            if (bean != null) {
                requestStatistic(bean);
            }
        }

        // Listeners are notified as soon as the fetches have been started, so onRefreshStatistic
        // can run before background fetches finish.
        notifyRefresh();
    }

    /**
     * @Title: release
     * @Description: 注销，清空缓存与注册信息
     */
    public static void release() {
        // Clearing the cache also resets StatisticCache.isRefreshing.
        StatisticCache.clear();
        listeners.clear();
        statistics.clear();
        tasks.clear();
    }

    /********************** 统计GET方法 ************************/
    /**
     * @Title: getDetailNumFromCache
     * @Description: 从缓存中获取明细数据DetailList的条数
     * @param: @param bean
     * @return: int
     */
    public static int getDetailNumFromCache(StatisticBean bean) {
        // A missing or expired cache entry, or one without a detail list, counts as 0; reading
        // through getCache also evicts an expired entry.
        StatisticCacheBean cacheBean = StatisticCache.getCache(bean.getType(), bean.getRange());
        int num = 0;
        if (cacheBean != null && cacheBean.getDetailList() != null) {
            num = cacheBean.getDetailList().size();
        }
        return num;
    }

    /**
     * @Title: getDetailListFromCache
     * @Description: 从缓存中获取明细数据的DetailList
     * @param: @param bean
     * @return: List<?>
     */
    public static List<?> getDetailListFromCache(StatisticBean bean) {
        return getDetailListFromCache(bean.getType(), bean.getRange());
    }

    /**
     * @Title: getDetailListFromCache
     * @Description: 从缓存中获取明细数据的DetailList
     * @param: @param type
     * @param: @param range
     * @return: List<?>
     */
    public static List<?> getDetailListFromCache(String type, DateRange range) {
        // Returns null rather than an empty list when nothing is cached, so callers must check.
        StatisticCacheBean cacheBean = StatisticCache.getCache(type, range);
        if (cacheBean != null && cacheBean.getDetailList() != null) {
            return cacheBean.getDetailList();
        }
        return null;
    }

    /********************** 统计内部处理方法 ************************/
    /**
     * @Title: loadStatistic 获取统计
     * @Description: 检查缓存，如果缓存存在，就加载缓存，否则就发起网络获取任务
     * @param: @param bean
     * @return: void
     */
    private static void loadStatistic(final StatisticBean bean, Context outContext, String loadingMsg) {
        StatisticCacheBean cacheBean = StatisticCache.getCache(bean.getType(), bean.getRange());
        if (cacheBean != null) {
            showStatistic(bean, cacheBean);
        } else {
            // On a cache miss the fetch runs inside LDAsyncTask with the caller's context and
            // message. A thrown exception is logged and null is passed to showStatistic, so
            // listeners must accept a null result.
            new LDAsyncTask<Void, Void, StatisticCacheBean>(outContext, loadingMsg,
                    new LDAsyncTask.OnAsyncTaskEvent<Void, StatisticCacheBean>() {
                        @Override
                        public StatisticCacheBean doInBackground(Void... params) {
                            StatisticCacheBean b = null;
                            try {
                                b = fetchStatistic(bean);
                            } catch (Exception ex) {
                                Log.e("StatisticUtil", "fetchStatistic failed", ex);
                            }
                            return b;
                        }
                        @Override
                        public void onPostExecute(StatisticCacheBean b) {
                            showStatistic(bean, b);
                        }
                    }).execute();
        }
    }

    /**
     * @Title: requestStatistic 获取统计
     * @Description: 检查缓存，如果缓存存在，就加载缓存，否则就发起网络获取任务
     * @param: @param bean
     * @return: void
     */
    private static void requestStatistic(final StatisticBean bean) {
        StatisticCacheBean cacheBean = StatisticCache.getCache(bean.getType(), bean.getRange());
        if (cacheBean != null) {
            showStatistic(bean, cacheBean);
        } else {
            // Only one fetch per TRKey is tracked: a pending one is cancelled through the pool and
            // dropped from the map before the new one is submitted.
            Runnable task = tasks.gets(bean.getTRKey());
            if (task != null) {
                threadPool.cancel(task);
                tasks.removes(bean.getTRKey());
            }

            task = new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread. Showing is posted to the main thread, so listeners
                    // receive onShowStatistic there, with b null when the fetch failed.
                    final StatisticCacheBean b = fetchStatistic(bean);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showStatistic(bean, b);
                        }
                    });

                    // The entry is removed after posting, whether or not the fetch succeeded.
                    tasks.removes(bean.getTRKey());
                }
            };
            threadPool.execute(task);
            tasks.puts(task, bean.getTRKey());
        }
    }

    /**
     * @Title: fetchStatistic
     * @Description: 执行获取数据任务
     * @param: @param bean
     * @return: StatisticCacheBean
     */
    static StatisticCacheBean fetchStatistic(StatisticBean bean) {
        if (bean == null) {
            return null;
        }

        StatisticCacheBean cacheBean = null;
        // The listener is looked up by the bean's class name, so only the class that registered
        // the bean can intercept the fetch.
        OnStatisticTaskEvent curListener = listeners.get(bean.getClassName());

        boolean isHandled = false;
        if (curListener != null) {
            StatisticResult result = curListener.onGetStatisticFromServer(bean);
            if (result != null) {
                // A result with flag true counts as handled even when its cache bean is null, and
                // then no server request is made. A null result or flag false falls back to
                // StatisticReq.
                isHandled = result.getFlag();
                cacheBean = result.getStatisticCacheBean();
            }
        }

        if (!isHandled) {
            cacheBean = StatisticReq.getStatistic(bean);
        }

        // Only non-null results are cached, so a failed fetch leaves the cache empty and the next
        // refresh tries again.
        if (cacheBean != null) {
            StatisticCache.putCache(cacheBean);
        }

        return cacheBean;
    }

    /**
     * @Title: showStatistic
     * @Description: 展示统计数据
     * @param: @param bean
     * @param: @param cacheBean
     * @return: void
     */
    static void showStatistic(StatisticBean bean, StatisticCacheBean cacheBean) {
        // Fans one result out to all registered beans with the same TRKey. For example, two
        // screens showing the same type and range both receive it, each through its own class's
        // listener.
        for (String ciKey : statistics.keySet()) {
            StatisticBean curBean = statistics.gets(ciKey);
            if (curBean != null && bean.getTRKey().equals(curBean.getTRKey())) {
                OnStatisticTaskEvent curListener = listeners.get(curBean.getClassName());
                if (curListener != null) {
                    curListener.onShowStatistic(curBean, cacheBean);
                }
            }
        }
    }

    /**
     * @Title: notifyRefresh
     * @Description: 通知所有监听器统计已刷新
     * @return: void
     */
    private static void notifyRefresh() {
        // Every registered listener is told, whether or not it owns any of the refreshed
        // statistics.
        for (String className : listeners.keySet()) {
            OnStatisticTaskEvent curListener = listeners.get(className);
            if (curListener != null) {
                curListener.onRefreshStatistic();
            }
        }
    }


}
