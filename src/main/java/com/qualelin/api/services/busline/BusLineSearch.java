/*
 * Runs bus line searches for a BusLineQuery either synchronously, by executing a BusLineSearchTask
 * with the configuration from SearchConfig, or on a new thread. The thread's outcome is posted
 * through the shared ResultHandler together with the registered listener. Both constructors
 * initialise SearchConfig and fetch the handler.
 */
package com.qualelin.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.ResultHandler;
import com.qualelin.api.services.core.SearchConfig;

/**
 * 公交线路搜索的主要类，用来设置查询条件，开始异步查询等。
 */
public class BusLineSearch {
	private Context context;
	private BusLineQuery query;
	OnBusLineSearchListener listener;
	Handler handler = null;

	/**
	 * 公交线路查询监听接口
	 * 
	 */
	public interface OnBusLineSearchListener {
		/**
		 * 公交线路查询结果回调函数
		 * 
		 * @param result
		 *            公交线路结果结果
		 * @param rCode
		 *            返回结果成功或者失败的响应码。
		 */
		public abstract void onBusLineSearched(BusLineResult result, int rCode);
	}

	/**
	 * BusLineSearch构造函数。
	 * 
	 * @param context
	 *            上下文。
	 * @param query
	 *            查询对象。
	 */
	public BusLineSearch(Context context, BusLineQuery query) {
		// The application context is kept instead of the caller's, so the searcher does not hold
		// on to a shorter-lived context such as an activity.
		this.context = context.getApplicationContext();
		this.query = query;
		SearchConfig.init(this.context);
		handler = ResultHandler.getInstance();
	}

	public BusLineSearch() {
		SearchConfig.init(this.context);
		handler = ResultHandler.getInstance();
	}

	/**
	 * 查询公交线路，得到的结果可以是汽车公交线路或地铁公交线路
	 * 
	 * @return BusLineResult 公交线路查询结果
	 */
	public BusLineResult searchBusLine() throws QualelinException {
		// Blocks the calling thread and throws QualelinException on failure; searchBusLineAsyn
		// wraps this call on a worker thread.
		return ((BusLineResult) (new BusLineSearchTask(context, getQuery(),
				SearchConfig.getConfig(context), null).execute()));
	}

	public void searchBusLineAsyn() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = ResultHandler.getInstance().obtainMessage();
				try {
					msg.arg1 = 0x9;
					// arg2 stays 0 on success and takes the exception's error code on failure. The
					// finally block sends the message in both cases, so on failure the holder
					// still reaches the handler, but its result is never assigned.
					msg.arg2 = 0;
					ResultHandler.BusLineResultHolder result = new ResultHandler.BusLineResultHolder();
					msg.obj = result;
					// The listener field is read when the worker thread reaches this line, not
					// when searchBusLineAsyn is called.
					result.listener = listener;
					result.result = searchBusLine();
				} catch (QualelinException e) {
					msg.arg2 = e.getErrorCode();
					return;
				} finally {
					if (handler != null)
						handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 用来设置公交线路查询监听
	 * 
	 * @param listener
	 *            公交线路查询监听函数
	 */
	public void setOnBusLineSearchListener(
			OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置查询公交线路的相关条件。
	 * 
	 * @param query
	 *            查询类{@link BusLineQuery}
	 */
	public void setQuery(BusLineQuery query) {
		this.query = query;
	}

	public BusLineQuery getQuery() {
		return query;
	}

}
