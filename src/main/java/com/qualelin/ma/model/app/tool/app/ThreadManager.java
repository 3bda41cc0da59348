package com.qualelin.ma.model.app.tool.app;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools: long (network, loading), short (database, quick work) and single (in order).
 */
public class ThreadManager {

	private static ThreadPoolProxy mLongPool;
	private static ThreadPoolProxy mShortPool;
	private static ThreadPoolProxy mSinglePool;

	public static synchronized ThreadPoolProxy getLongPool() {
		if (mLongPool == null) {
			mLongPool = new ThreadPoolProxy(5, 5, 5000L);
		}
		return mLongPool;
	}

	public static synchronized ThreadPoolProxy getShortPool() {
		if (mShortPool == null) {
			mShortPool = new ThreadPoolProxy(3, 3, 5000L);
		}
		return mShortPool;
	}

	public static synchronized ThreadPoolProxy getSinglePool() {
		if (mSinglePool == null) {
			mSinglePool = new ThreadPoolProxy(1, 1, 5000L);
		}
		return mSinglePool;
	}

	public static class ThreadPoolProxy {
		private final ThreadPoolExecutor mPool;
		/** Tasks that are running now. */
		private final Set<Runnable> mRunning = Collections.synchronizedSet(new HashSet<Runnable>());

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>()) {
				@Override
				protected void beforeExecute(Thread t, Runnable r) {
					mRunning.add(r);
					super.beforeExecute(t, r);
				}

				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					super.afterExecute(r, t);
					mRunning.remove(r);
				}
			};
			mPool.allowCoreThreadTimeOut(true);
		}

		public synchronized void execute(Runnable run) {
			if (run != null) {
				mPool.execute(run);
			}
		}

		/** True while the task waits in the queue or runs. */
		public synchronized boolean contains(Runnable run) {
			return run != null && (mPool.getQueue().contains(run) || mRunning.contains(run));
		}

		/** Removes the task if it has not started yet. */
		public synchronized void cancel(Runnable run) {
			if (run != null) {
				mPool.getQueue().remove(run);
			}
		}
	}
}
