package com.qualelin.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.ResultHandler;
import com.qualelin.api.services.core.SearchConfig;

import java.util.List;

/**
 * POI搜索的主要类，用来设置查询条件，开始异步查询等。
 */
public class PoiSearch {
    private Context context;
    private Query query;
    OnPoiSearchListener listener;
    Handler handler = null;

    /**
     * POI搜索监听接口
     */
    public interface OnPoiSearchListener {
        /**
         * @param result POI搜索结果
         * @param rCode  返回结果成功或者失败的响应码
         */
        public void onPoiSearched(PoiResult result, int rCode);

        public void onPoiItemSearched(List<PoiItem> items, int rCode);
    }

    /**
     * POI搜索条件：关键字、类型、中心点，分页从1开始。
     */
    public static class Query {
        private String queryString;
        private String category;
        private int pageSize = 20;
        private int pageNum = 1;
        private LatLonPoint location;

        /**
         * @param queryString 关键字
         * @param category    POI类型，可为""
         */
        public Query(String queryString, String category) {
            this.queryString = queryString;
            this.category = category;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public PoiSearch(Context context) {
        // Keeps the application context so the search does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        SearchConfig.init(this.context);
        handler = ResultHandler.getInstance();
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 同步搜索当前查询条件的一页。
     */
    public PoiResult searchPOI() throws QualelinException {
        return new PoiSearchRequest(context, getQuery(), SearchConfig.getConfig(context), null).execute();
    }

    /**
     * 异步搜索，结果在主线程交给监听。
     */
    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            public void run() {
                Message msg = ResultHandler.getInstance().obtainMessage();
                try {
                    msg.arg1 = 3;
                    msg.arg2 = 0;
                    ResultHandler.PoiResultHolder holder = new ResultHandler.PoiResultHolder();
                    msg.obj = holder;
                    holder.listener = listener;
                    holder.result = searchPOI();
                } catch (QualelinException e) {
                    msg.arg2 = e.getErrorCode();
                } finally {
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }
}
