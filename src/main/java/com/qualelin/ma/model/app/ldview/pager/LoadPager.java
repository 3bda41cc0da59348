/*
 * A FrameLayout page that stacks a loading view, an error view and an empty view, and adds a
 * content view after the first successful load, showing at most one of them according to mState.
 * show() moves the unloaded, error or empty state to loading and runs a Task on ThreadManager's
 * long pool. The Task calls the subclass's load() off the UI thread, then posts back to the main
 * thread to store the result's id in mState and call showCurrentView(). setClose() raises
 * isClosed, which the Task checks at three points so that a closed page drops its result.
 * refresh() lets a subclass choose the next state through onRefresh().
 */
package com.qualelin.ma.model.app.ldview.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualelin.ma.model.app.ldview.R;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.List;

/**
 * 自动加载的抽象的PageView
 * <p>
 * <p>
 * 继承Framelayout
 * 里面默认四个子容器分别是加载时的进度条loadingView、出现异常时的错误提示条errorView、数据加载为空时的空状态空间emptyView
 * 和加载成功后的数据显示空间loadedView。 </p>
 */
public abstract class LoadPager extends FrameLayout {
    /**
     * 加载页面出现异常时显示此View
     */
    private View mErrorView;
    /**
     * 加载时显示的进度条View
     */
    private View mLoadingView;
    /**
     * Assigned in both constructors before initView() runs, because initView() inflates all three
     * status views with it.
     */
    private LayoutInflater inflater;
    /**
     * 加载数据为空时显示此View
     */
    private View mEmptyView;
    /**
     * 加载数据成功后显示此View
     */
    private View mLoadedView;
    /**
     * 该PageView默认状态为未加载数据状态
     */
    private static final int STATE_UNLOADED = 0;
    /**
     * 该PageView默认状态为加载中状态
     */
    private static final int STATE_LOADING = 1;
    /**
     * 该PageView默认状态为加载错误状态
     */
    private static final int STATE_ERROR = 3;
    /**
     * 该PageView默认状态为数据为空状态
     */
    private static final int STATE_EMPTY = 4;
    /**
     * 该PageView默认状态为数据加载成功状态
     */
    private static final int STATE_SUCCEED = 5;
    /**
     * 该PageView默认状态为数据为假数据状态
     */
    private static final int STATE_EMPTY_FAKE = 6;
    /**
     * 默认状态为未加载数据状态
     */
    int mState = STATE_UNLOADED;
    /**
     * Once set by setClose(), Task skips loading and discards any result still pending; nothing in
     * this class clears it again.
     */
    boolean isClosed = false;

    public LoadPager(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * The views are inflated with a null parent, so addView() gives each one FrameLayout's default
     * MATCH_PARENT params and they overlap completely.
     */
    @SuppressLint("InflateParams")
    protected void initView() {
        mLoadingView = inflater.inflate(R.layout.model_ldview_page_loading,
                null);
        mErrorView = inflater.inflate(R.layout.model_ldview_page_error,
                null);
        mEmptyView = inflater.inflate(
                R.layout.model_ldview_loading_page_empty, null);
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Tapping the error icon retries: in STATE_ERROR, show() switches to loading and starts a
        // new Task.
        mErrorView.findViewById(R.id.page_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                show();
            }
        });
        // In STATE_EMPTY this icon reloads the same way; in STATE_EMPTY_FAKE showCurrentView()
        // makes it non-clickable, and show() would not reload from that state anyway.
        mEmptyView.findViewById(R.id.page_iv_empty).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                show();
            }
        });

        // The loaded view is not added here; showCurrentView() creates it on the first success, so
        // it ends up above these three views.
        addView(mLoadingView);
        addView(mErrorView);
        addView(mEmptyView);
    }

    public LoadPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initView();

    }

    /**
     * 在UI线程中执行
     */
    final void showCurrentView() {
        // INVISIBLE rather than GONE keeps each view laid out; in STATE_UNLOADED none of the four
        // views is visible.
        mLoadingView.setVisibility(mState == STATE_LOADING ? View.VISIBLE
                : View.INVISIBLE);
        mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE
                : View.INVISIBLE);
        // Both empty states share one view and differ only in the icon and whether tapping it
        // reloads.
        if (mState == STATE_EMPTY || mState == STATE_EMPTY_FAKE) {
            mEmptyView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.page_iv_empty);

            if (mState == STATE_EMPTY) {
                imageView.setImageResource(R.drawable.model_ldview_ic_empty_page);
                imageView.setClickable(true);
            } else {
                imageView.setClickable(false);
                imageView.setImageResource(R.drawable.model_ldview_ic_empty_page_fake);
            }
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }

        // createdLoadedView() is called only once, on the first success; later successes show the
        // same instance again.
        if (mState == STATE_SUCCEED && mLoadedView == null) {
            mLoadedView = createdLoadedView();
            addView(mLoadedView);
        }
        if (mState == STATE_SUCCEED) {
            mLoadedView.setVisibility(View.VISIBLE);
        } else {
            // The null check is needed because the loaded view does not exist until the first
            // success.
            if (mLoadedView != null)
                mLoadedView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Posts show() to the main thread, so callers on any thread can use it; refresh() relies on
     * this.
     */
    public void showSafe() {
        UIUtils.runInMainThread(new Runnable() {

            @Override
            public void run() {
                show();
            }
        });
    }

    /**
     * 加载数据为空时需要回调的函数，刷新整个页面
     */
    public void refresh() {
        // If onRefresh() returns -1, nothing happens. Any other value is stored and shown: with
        // the default, a page in STATE_ERROR (3) reloads, while one in STATE_SUCCEED (5) is only
        // redrawn.
        int newState = onRefresh();
        if (newState != -1) {
            mState = newState;
            showSafe();
        }
    }

    /**
     * 可以根据不同需求重载该函数，返回-1时不刷新
     *
     * @return 刷新后的状态，默认为当前状态
     */
    protected int onRefresh() {
        return mState;
    }


    final void show() {
        // Only these three states start a load. A page already in STATE_LOADING starts no second
        // Task, and STATE_SUCCEED or STATE_EMPTY_FAKE stays as it is until mState is changed.
        if (mState == STATE_UNLOADED || mState == STATE_ERROR
                || mState == STATE_EMPTY) {

            // The state is set before the Task is submitted, so the showCurrentView() call below
            // shows the loading view at once.
            mState = STATE_LOADING;
            ThreadManager.getLongPool().execute(new Task());
        }
        showCurrentView();
    }

    public synchronized void setClose() {
        isClosed = true;
    }

    /**
     * 在子线程中执行加载操作，完成后在UI线程中执行相应可视化操作
     */
    class Task implements Runnable {
        @Override
        public void run() {
            // isClosed is checked before load(), after load() returns, and again on the main
            // thread before mState changes, so closing at any of these stages keeps the result off
            // screen.
            if (!isClosed) {
                final LoadResult result = load();
                /**
                 * 二次检查
                 */
                if (!isClosed) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 三次检查
                             */
                            if (!isClosed) {
                                // Each LoadResult id is one of the STATE_ constants, so it can be
                                // fed straight into showCurrentView().
                                mState = result.getId();
                                showCurrentView();
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * 将load的结果检查，并转化为LoadResult状态，默认{@code result} 为List的加入检查如大小为0认定LoadResult.EMPTY
     * {@code result}也有可能是本身的变量类型，这时候直接加入成功，也有可能是null则认为ERROR
     *
     * @param result
     * @return
     */
    public LoadResult checkLoadResult(Object result) {
        // null gives ERROR, an empty List gives EMPTY, and a non-empty List or any other object
        // gives SUCCEED; for example, a list of 3 items gives SUCCEED. EMPTY_FAKE is never
        // returned.
        if (result == null) {
            return LoadResult.ERROR;
        } else if (result instanceof List) {
            List<?> list = (List<?>) result;
            if (list.size() == 0)
                return LoadResult.EMPTY;
        } else {
            return LoadResult.SUCCEED;
        }
        return LoadResult.SUCCEED;
    }

    /**
     * 此函数总是在子线程中执行，可以在此函数中执行网络解析函数
     *
     * @return 返回LoadResult结果
     */
    protected abstract LoadResult load();

    /**
     * 此函数总是在UI中执行，可在该函数中执行获取缓存结果
     *
     * @return 返回需要在该页面显示的View
     */
    protected abstract View createdLoadedView();

    /**
     * Each constant carries its state id. There is none for STATE_UNLOADED or STATE_LOADING, so a
     * load can end only in error, empty, success or fake-empty.
     */
    public enum LoadResult {
        ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), SUCCEED(STATE_SUCCEED), EMPTY_FAKE(
                STATE_EMPTY_FAKE);
        int id;

        LoadResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
