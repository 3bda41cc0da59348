package com.qualelin.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.ResultHandler;
import com.qualelin.api.services.core.SearchConfig;

/**
 * 地理编码与逆地理编码的主要类。
 */
public class GeocodeSearch {
    private Context context;
    OnGeocodeSearchListener listener;
    Handler handler = null;

    /**
     * 地理编码查询监听接口
     */
    public interface OnGeocodeSearchListener {
        /**
         * 逆地理编码回调
         *
         * @param result 逆地理编码结果
         * @param rCode  返回结果成功或者失败的响应码
         */
        public void onRegeocodeSearched(RegeocodeResult result, int rCode);

        /**
         * 地理编码回调
         */
        public void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        // Keeps the application context so the search does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        SearchConfig.init(this.context);
        handler = ResultHandler.getInstance();
    }

    /**
     * @param listener 监听，可为null
     */
    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 同步查询一个点的地址。
     */
    public RegeocodeResult getFromLocation(RegeocodeQuery query) throws QualelinException {
        return new RegeocodeRequest(context, query, SearchConfig.getConfig(context), null).execute();
    }

    /**
     * 异步查询一个点的地址，结果在主线程交给监听。
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The answer goes to the listener set when this search starts, even if another search
        // sets its own before this one answers.
        final OnGeocodeSearchListener queryListener = listener;
        new Thread(new Runnable() {
            public void run() {
                Message msg = ResultHandler.getInstance().obtainMessage();
                try {
                    msg.arg1 = 2;
                    msg.what = 201;
                    msg.arg2 = 0;
                    ResultHandler.RegeocodeResultHolder holder = new ResultHandler.RegeocodeResultHolder();
                    msg.obj = holder;
                    holder.listener = queryListener;
                    holder.result = getFromLocation(query);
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
