/*
 * Fetches suggestion tips for a keyword and city, either blocking or on a new thread. A query
 * supplies the parameters and a listener receives async results, and either may be set after
 * construction. The async path wraps the blocking call and posts the list or an error code to the
 * shared ResultHandler for the listener.
 */
package com.qualelin.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.ResultHandler;
import com.qualelin.api.services.core.SearchConfig;

import java.util.List;

public class Inputtips {

    private InputtipsQuery query;
    private Context appContext;
    InputtipsListener listener;
    Handler handler = null;

    public interface InputtipsListener {

        /**
         * 输入提示结果回调
         *
         * @param tips         tips列表
         * @param rCode 错误码
         */
        public void onGetInputtips(List<Tip> tips, int rCode);
    }

    /**
     * 输入提示
     *
     * @param context Context
     * @param listener      InputtipsListener
     */
    public Inputtips(Context context, InputtipsListener listener) {
        // This constructor leaves query null, so setQuery must come before requestInputtips, or
        // the keyword check throws NullPointerException.
        super();
        // Keeps the application context rather than the caller's, so a long-lived instance does
        // not hold an activity.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        handler = ResultHandler.getInstance();
        SearchConfig.prepare(context);
    }

    /**
     * 输入提示
     *
     * @param context Context
     * @param query   输入提示查询参数
     */
    public Inputtips(Context context, InputtipsQuery query) {
        // This constructor leaves listener null, so async results carry a null listener unless
        // setInputtipsListener is called first.
        super();
        this.appContext = context.getApplicationContext();
        this.query = query;
        handler = ResultHandler.getInstance();
        SearchConfig.prepare(context);

    }

    /**
     * 设置输入提示查询参数
     *
     * @param query 输入提示查询参数
     */

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    /**
     * 获取输入提示查询参数
     *
     * @return InputtipsQuery
     */
    public InputtipsQuery getQuery() {
        return query;
    }

    /**
     * 设置输入提示监听
     *
     * @param listener InputtipsListener
     */
    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * 根据用户设置的查询条件，异步获得输入提示结果.
     */
    public void requestInputtipsAsyn() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = ResultHandler.getInstance().obtainMessage();
                // arg2 stays 0 unless the catch puts in the exception's error code; the holder is
                // attached before the request, so on failure it is still sent with items null.
                try {
                    msg.arg1 = 7;
                    msg.arg2 = 0;
                    ResultHandler.InputtipsResultHolder holder = new ResultHandler.InputtipsResultHolder();
                    msg.obj = holder;
                    holder.listener = listener;
                    holder.items = requestInputtips();
                } catch (QualelinException e) {
                    msg.arg2 = e.getErrorCode();
                } finally {
                    // Sending in finally posts exactly one message on both success and failure.
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取输入提示结果.
     *
     * @return Tip列表
     * @throws QualelinException if detection exception
     * @see Tip
     */
    public List<Tip> requestInputtips() throws QualelinException {
        // Throws when the keyword is null or empty or the city is null; an empty city passes,
        // since the middle clause is false once the keyword is non-null.
        if (this.getQuery().getKeyword() == null
                || this.getQuery().getKeyword().equals("")
                || (this.getQuery().getKeyword() == null && this.getQuery()
                .getCity().equals("") || this.getQuery().getCity() == null)) {
            throw new QualelinException(
                    "\u53c2\u6570\u6821\u9a8c\u9519\u8bef,\u7f3a\u5c11\u5fc5\u586b\u53c2\u6570");
        }
        // Runs on the calling thread; requestInputtipsAsyn calls this from a worker thread.
        return (List<Tip>) new InputtipsRequest(
                appContext, this.getQuery(), SearchConfig.getConfig(appContext), null)
                .execute();
    }

}
