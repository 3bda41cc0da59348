/*
 * Base list screen that loads pages of beans into a pull-to-refresh list through a holder adapter.
 * Data comes from the subclass's getNewData when connected or in demo mode, and otherwise from
 * getLocalData when local caching is on. load() fetches page 1 and hands it to the UI thread, the
 * adapter's load-more callback fetches later pages, and a pull reloads page 1 on the long thread
 * pool. Filters, keyed by operation name, and a single sorter are passed to every fetch, and
 * changing either one reloads the list. A local broadcast receiver reloads the list or replaces
 * one item, and defers that work while the fragment is hidden until it is resumed or shown again.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.PageData;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 基础的列表页面 Fragment
 * 
 */
@SuppressLint("InflateParams")
public abstract class BaseListFragment<T extends DBBean> extends LoadPagerFragment implements BaseFilter.BaseFilterDelegate, BaseOperationBean.BaseOperationMenuStateDelegate, BaseSorter.BaseSorterDelegate {

	/** 以id为name的刷新广播的key **/
	public static final String KEY_REFRESH_ITEM = "refresh_item";

	/** 总记录数 **/
	protected int toltalCount = -1;

	/** 本地缓存数据 **/
	private boolean cacheLocal = true;

	/** 是否 需要进行广播刷新的 数据提醒. **/
	protected boolean needReceiver = true;

	/** 进行数据刷新 **/
	private BaseListBroadCastreceiver receiver;

	/** 真正加载的控件 **/
	protected PullToRefreshListView mPtrLv;

	/** 结果集合 **/
	public List<T> mDataAll;

	/**
	 * Built in bindAdapter from getAdapter and null until then; load() checks it to choose between
	 * setData and a first bind.
	 */
	public BaseListAdapter<T> mAdapter;
	
	/**过滤器 排序器 支持自定义**/
	private HashMap<String, BaseFilter> filters;
	
	/**
	 * Null unless set by setDefaultSorterFilter or onSorterPick, and passed unchanged to
	 * getNewData and getLocalData.
	 */
	private BaseSorter sorter;
	public BaseListFragment() {
		super();
	}
	
	public BaseListFragment(boolean cacheLocal) {
		super();
		this.cacheLocal = cacheLocal;
	}
	
	public BaseListFragment(boolean cacheLocal, boolean needReceiver) {
		super();
		this.cacheLocal = cacheLocal;
		this.needReceiver = needReceiver;
	}

	/**
	 * 用排序器构造 列表Fragment 
	 * @param defaultSorter 默認排序器
	 * @param defaultFilters 默认过滤器
	 */
	public BaseListFragment(BaseSorter defaultSorter,BaseFilter... defaultFilters) {
		// Calls the no-arg constructor so cacheLocal and needReceiver keep their default of true.
		this();
		setDefaultSorterFilter(defaultSorter,defaultFilters);
	}
	
	/**
	 * 设置默认 过滤器 排序器 需要在加载数据之前设置才 生效
	 * @param defaultSorter
	 * @param defaultFilters
	 */
	protected void setDefaultSorterFilter(BaseSorter defaultSorter,BaseFilter... defaultFilters){
		sorter = defaultSorter;
		// The map is always replaced, so earlier filters are dropped; a null or empty array still
		// leaves a non-null empty map.
		this.filters = new HashMap<String, BaseFilter>();
		if(defaultFilters!=null&&defaultFilters.length>0){
			for(BaseFilter filter:defaultFilters){
				// Filters sharing an operation name overwrite each other, so the last one in the
				// array wins.
				filters.put(filter.getOperationName(), filter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 重新创建视图时清除待刷新标记
		refreshPending = false;
		// Clearing both flags drops any reload or refresh requested while the previous view
		// existed.
		reloadPending = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected LoadPager.LoadResult load() {
		// Both readings are elapsed wall-clock time, so time spent blocked waiting on I/O
		// counts toward the 200 ms floor. For example, 50 ms of elapsed time leads to a 150 ms
		// sleep.
		long startTime = SystemClock.elapsedRealtime();
		// getData never returns null, because it substitutes an empty PageData, but the list
		// inside it may still be null.
		PageData<T> data = getData(1);
		long endTime = SystemClock.elapsedRealtime();
		long dTime = endTime - startTime;
		if (dTime < 200) {
			SystemClock.sleep(200 - dTime);
		}
		
		// A null list leaves mDataAll untouched, so data loaded earlier stays bound.
		if(data.getList()!=null){
			mDataAll = data.getList();
			// While mPtrLv is still null nothing is posted; createdLoadedView later binds whatever
			// mDataAll holds.
			if (mPtrLv != null) {
				// 初次加载 mDataAll和mAdapter 在外层并未进行数据绑定
				// 数据绑定前 适配器为null 需要将新加载的数据填充到适配器上面
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mAdapter != null) {
							mAdapter.setData(mDataAll);
						} else {
							bindAdapter(mPtrLv.getRefreshableView());
						}
					}
				});
			}		
		}
		
		// Posted after the data hand-off, so on the UI thread onLoadFinish runs after setData or
		// bindAdapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onLoadFinish();
			}
		});
		// The result is judged from the freshly fetched list, which is null when nothing came
		// back, not from mDataAll.
		return checkLoadResult(data.getList());
	}

	/**
	 * 数据加载完成后在UI线程调用 默认为空 子类可选择重写该方法
	 */
	protected void onLoadFinish() {
		// for overriding
	}

	@Override
	protected View createdLoadedView() {
		mPtrLv = getPullToRefreshView();
		if (mPtrLv == null) {
			// A subclass override that returns null fails here at once, not later inside the
			// pager.
			throw new IllegalStateException(" getPullToRefreshView() can not return null value.");
		}
		// Binding before the listener is attached means mAdapter exists for load-more and for the
		// setData calls made by later loads.
		bindAdapter(mPtrLv.getRefreshableView());

		// The listener is attached only when the inflated view has pull-to-refresh enabled;
		// otherwise only filters, the sorter or broadcasts reload the list.
		if (mPtrLv.isPullToRefreshEnabled()) {
			// 数据加载完毕后 listview拖动监听
			mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(final PullToRefreshBase<ListView> base) {
					// 在刷新时，要先确认网络通不通 不通就还原控件状态
					if (isPullToReloadEnable()) {
						// 有网络 或 为demo 可以进行远程加载
						reloadData(true);
					} else {
						// Posting runs the toast and onRefreshComplete on a later pass of the
						// view's message queue, after this callback has returned.
						mPtrLv.post(new Runnable() {
							@Override
							public void run() {
								showShortToast(UIUtils.getString(R.string.base_network_error));
								base.onRefreshComplete();
							}
						});
					}
				}
			});
		}
		return mPtrLv;
	}
	
	/**
	 * 控制listview拖动是否开启刷新
	 * @return 默认 网络可用时可以拖动刷新
	 */
	protected boolean isPullToReloadEnable(){
		// This is the same condition getData uses to fetch remotely, so a pull only starts when a
		// remote fetch will be tried.
		return MApp.is_connection || BaseConfig.isDemo;
	}
	
	@Override
	protected int onRefreshLoadPager() {
		// EMPTY when no list is loaded or the list is empty, SUCCEED otherwise.
		return mDataAll == null || mDataAll.isEmpty() ? LoadPager.LoadResult.EMPTY.getId() : LoadPager.LoadResult.SUCCEED.getId();
	}

	protected void reloadData(boolean isAsyncRefresh) {
		// clear() empties the list object that setData was given before the reference is dropped.
		if (mDataAll != null && isAsyncRefresh == false) {
			mDataAll.clear();
			mDataAll = null;
		}
		// A synchronous reload resets the pull indicator and hands over to refreshLoadPager; an
		// asynchronous one fetches in the background and swaps the list in.
		if (isAsyncRefresh == false) {
			if (mPtrLv != null) {
				mPtrLv.onRefreshComplete();
			}
			refreshLoadPager();
		} else {
			ThreadManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					// Always fetches page 1 with the current filters and sorter; later pages come
					// back through load-more.
					final PageData<T> data = getData(1);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadFinish();
							// If the view is gone when the result arrives, the fetched data is
							// discarded and mDataAll stays as it was.
							if (mPtrLv != null) {
								mPtrLv.onRefreshComplete();
								List<T> list = data.getList();
								// A null list means neither source returned data, so the old list
								// stays on screen.
								if(list==null){
									showShortToast("服务器忙");
								}else{
									mDataAll = list;
									refreshPtrLabel();
									if(mAdapter!=null){
										mAdapter.setData(mDataAll);
									}
								}
							}
						}
					});
				}
			});
		}
	}

	/***
	 * 搜索数据
	 * 
	 * @param page
	 *            页码 从1开始
	 * @return 获取的所有数据
	 */
	protected PageData<T> getData(int page) {
		PageData<T> data = null;
		// The remote source is used when connected or in demo mode, and the local one only when
		// offline with caching on; offline without caching gives an empty page.
		if (MApp.is_connection || BaseConfig.isDemo) {
			// 如果网络好 或 demo模式
			data = getNewData(filters==null?null:filters.values(),sorter,page, HolderAdapter.LOAD_SIZE);
			// Only a non-empty remote page is saved, and DBUtil is built with the runtime class of
			// the first item.
			if(data!=null&&cacheLocal){
				List<T> list = data.getList();
				if (list != null&&!list.isEmpty()) {
					// 远程请求数据保存本地,异步保存
					new DBUtil(list.get(0).getClass(),getCacheDBPath()).saveAsync(list);
				}
			}
		} else if(cacheLocal){
			// 从本地数据库
			data = getLocalData(filters==null?null:filters.values(), sorter, page, HolderAdapter.LOAD_SIZE);
		}
		// Null from either source becomes an empty PageData, so callers only need to check its
		// list.
		if (data == null) {
			data = new PageData<T>();
		}
		// Overwritten by every fetch, load-more pages and empty results included.
		toltalCount = data.getTotalCount();
		return data;
	}
	/**
	 * 获取默认本地存储的db文件存放路径
	 * 
	 * @return 默认 AppPath.DB_DATA 目录
	 */
	protected String getCacheDBPath(){
		return AppPath.DB_DATA.toString();
	}

	/**
	 * Needs mPtrLv to be set; the asynchronous reload checks it before calling this.
	 */
	protected void refreshPtrLabel() {
		// 当前时间作为上次更新时间
		String lastUpdateTime = Convert.formatTimeStampString(getParent(), System.currentTimeMillis(), false);
		// 设置 上次更新时间
		mPtrLv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新于:" + lastUpdateTime);
	}

	/**
	 * 列表绑定数据 和 适配器
	 * 
	 * @param mPtrLv
	 */
	final void bindAdapter(ListView mPtrLv) {
		// 设置从父类中定义的适配器
		mAdapter = getAdapter();
		// Fails fast when an override returns null.
		if (mAdapter == null) {
			throw new IllegalStateException(" getAdapter can not return null ");
		}
		// The adapter holds this fragment only through a weak reference, for load-more.
		mAdapter.setMoreDelegate(this);
		mAdapter.setData(mDataAll);
		// wrapAdapter may wrap the adapter, while mAdapter keeps the unwrapped one for setData and
		// notify calls.
		mPtrLv.setAdapter(wrapAdapter(mAdapter));
	}

	/**
	 * 当外部定义了适配器后执行
	 * 
	 * @param mAdapter
	 * @return
	 */
	protected ListAdapter wrapAdapter(BaseListAdapter<T> mAdapter) {
		return mAdapter;
	}

	/**
	 * 加载更多的数据
	 * 
	 * @param position
	 *            页码 从1开始
	 * @return
	 */
	protected List<T> onLoadMore(int position) {
		// Goes through getData, so load-more obeys the same source choice, caches remote pages and
		// updates toltalCount.
		return getData(position).getList();
	}

	/**
	 * 创建下拉刷新列表控件 不能返回null
	 * 
	 * @return
	 */
	protected PullToRefreshListView getPullToRefreshView() {
		PullToRefreshListView mPtrLv = (PullToRefreshListView) LayoutInflater.from(getActivity()).inflate(R.layout.model_base_layout_ptr_lv, null);
		((ListView) mPtrLv.getRefreshableView()).setSelector(android.R.color.transparent);
		return mPtrLv;
	}

	/**
	 * 获取加载成功后的适配器
	 * 
	 * @return 可以是自定义adapter 子类复写
	 */
	protected BaseListAdapter<T> getAdapter() {
		// Holder creation is delegated to getMyHolder; an exception there is logged and null goes
		// back to the adapter.
		BaseListAdapter<T> adapter = new BaseListAdapter<T>(mDataAll) {
			@Override
			public com.qualelin.ma.model.app.ldview.adapter.BaseHolder getHolder() {
				BaseHolder myHolder = null;
				try {
					myHolder = getMyHolder();
				} catch (Exception e) {
					AppLog.error(BaseListFragment.class, e.getMessage(), e);
				}
				return myHolder;
			}
		};
		return adapter;
	}

	protected BaseHolder<T> getMyHolder() {
		// Returns null unless overridden, and the default adapter passes that value straight
		// through.
		return null;
	}

	/**
	 * 外部实现本地服务 调用方法
	 * 
	 * @param filters
	 *            过滤器
	 * @param sorter
	 *            排序对象
	 * @param page
	 *            页码 从1开始
	 * @param pageSize
	 *            每页数量
	 * @return 获取的所有数据
	 */
	protected PageData<T> getLocalData(Collection<BaseFilter> filters, BaseSorter sorter, int page, int pageSize) {
		// Returns null unless overridden, which getData turns into an empty page, so offline
		// cached mode shows nothing.
		return null;
	};

	/**
	 * 有本地缓存模式
	 * @return the cacheLocal
	 */
	public boolean isCacheLocal() {
		return cacheLocal;
	}

	/**
	 * @param cacheLocal
	 *            the cacheLocal to set
	 */
	public void setCacheLocal(boolean cacheLocal) {
		this.cacheLocal = cacheLocal;
	}

	/**
	 * 获取 过滤器状态
	 * @return
	 */
	@Override
	public int getOperationState() {
		return 0;
	}
	/**
	 * 筛选
	 */
	@Override
	public void OnFilterPick(BaseFilter...filters) {
		// A null or empty pick is ignored and does not reload.
		if(filters==null||filters.length==0){
			return;
		}
		if(this.filters!=null){
			// The reload is skipped only when every non-null picked filter equals the stored
			// filter of the same name; e.g. picking a filter equal to the stored one returns
			// early, while a different one or a new name reloads.
			boolean isNotChanged = true;
			for(BaseFilter pickerFilter:filters){
				if(pickerFilter!=null){
					BaseFilter filter = this.filters.get(pickerFilter.getOperationName());
					if(!pickerFilter.equals(filter)){
						isNotChanged = false;
						break;
					}
				}
			}
			if(isNotChanged){
				return;
			}
		}else{
			// When no map exists yet, every pick counts as a change.
			this.filters = new HashMap<String, BaseFilter>();
		}
		for(BaseFilter pickerFilter:filters){
			if(pickerFilter!=null){
				// Picked filters replace stored ones by operation name, and stored filters with
				// other names are kept.
				this.filters.put(pickerFilter.getOperationName(), pickerFilter);
			}
		}
		// Synchronous reload: clears the current list and hands over to refreshLoadPager.
		reloadData(false);
	}
	@Override
	public Collection<BaseFilter> getAllFilter() {
		// Returns the live values view of the map, so later picks show through it.
		return filters==null?null:filters.values();
	}
	@Override
	public BaseFilter getFilter(String filterName) {
		return filters==null?null:filters.get(filterName);
	}
	@Override
	public void onSorterPick(BaseSorter sorter) {
		// Sorters are compared by reference, so a different sorter object with the same settings
		// still triggers a reload.
		if(sorter==null||sorter==this.sorter){
			return;
		}else{
			this.sorter = sorter;
			reloadData(false);
		}
	}
	@Override
	public BaseSorter getSorter() {
		return sorter;
	}
	/**数据是否需要重新加载**/
	private boolean reloadPending = false;
	/**数据是否需要重新刷新**/
	private boolean refreshPending = false;

	@Override
	public void onResume() {
		super.onResume();
		refreshIfPending();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshIfPending();
		}
	}

	/** 如果刷新待定 进行界面刷新或者页面重载 **/
	private void refreshIfPending() {
		// A pending reload supersedes a pending refresh, so both flags are cleared before
		// reloading.
		if (reloadPending) {
			reloadPending = refreshPending = false;
			reloadData(false);
		} else if (refreshPending) {
			refreshPending = false;
			// A refresh flag raised before any adapter exists is simply consumed.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 接收列表刷新广播 重新加载整个列表或刷新单个数据
	 * 
	 */
	private final class BaseListBroadCastreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only an action equal to this fragment's class name reloads the list; a bean-class or
			// custom action without an item goes to onCustomReceive.
			String classFullName = BaseListFragment.this.getClass().getName();
			if (!intent.hasExtra(KEY_REFRESH_ITEM)) {
				// 重新加载整个列表 或 自定义处理
				if (TextUtils.equals(action, classFullName)) {
					onReceiveReloadAction();
				} else {
					onCustomReceive(context, intent);
				}
			} else {
				// 操作单个对象
				if (mDataAll == null || mAdapter == null) {
					return;
				}
				T serializableExtra = null;
				try {
					// The cast to T is unchecked; an exception while reading the extra is logged
					// and the update dropped.
					serializableExtra = (T) intent.getSerializableExtra(KEY_REFRESH_ITEM);
				} catch (Exception e) {
					AppLog.error(BaseListFragment.class, e.getMessage(), e);
					return;
				}
				// 更新数据 检查是否存在 二次验证
				final int indexOf = mDataAll.indexOf(serializableExtra);
				if (indexOf != -1) {
					onRefreshItem((T) serializableExtra, indexOf);
					// While hidden only the data is replaced, and redrawing waits for
					// refreshIfPending on resume or show.
					if (isVisible()) {
						refreshPending = false;
						mAdapter.notifyDataSetChanged();
					} else {
						refreshPending = true;
					}
				}
			}
		}
	}

	protected String getCustomerReceiverAction() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (needReceiver) {
			IntentFilter filter = new IntentFilter();
			// The fragment's own class name is always registered, matching sendRefreshBroad and
			// sendRefreshItemBroad.
			filter.addAction(getClass().getName());
			// 获取泛型对应得子Class对象
			Type type = getClass().getGenericSuperclass();
			// The bean class is found when the concrete fragment's direct superclass is
			// parameterized; e.g. a fragment extending BaseListFragment<News> also listens on
			// News's full class name.
			Class beanClass = null;
			if (type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) type;
				beanClass = (Class) (pt).getActualTypeArguments()[0];
			}
			if (beanClass != null) {
				filter.addAction(beanClass.getName());
			}
			String customeredAction = getCustomerReceiverAction();
			if (!TextUtils.isEmpty(customeredAction)) {
				filter.addAction(customeredAction);
			}
			receiver = new BaseListBroadCastreceiver();
			// Without an application context the hosting activity is finished before anything is
			// registered.
			if (UIUtils.getContext() == null) {
				getActivity().finish();
				return;
			}
			LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(receiver, filter);
		}
	}

	public List<T> getAllData() {
		return mDataAll;
	}

	/**
	 * 刷新单个数据 子类可覆盖此方法
	 * 
	 * @param bean
	 * @param indexOf
	 */
	protected void onRefreshItem(T bean, int indexOf) {
		// By default the equal item is replaced in place at the index found.
		mDataAll.set(indexOf, bean);
	}

	protected void onReceiveReloadAction() {
		// When visible the list reloads now; when hidden, reloadPending makes refreshIfPending
		// reload on resume or show.
		if (isVisible()) {
			reloadPending = refreshPending = false;
			reloadData(false);
		} else {
			reloadPending = true;
		}
	}

	protected void onCustomReceive(Context context, Intent intent) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Registration in onCreate and removal in onDestroy keep the receiver active while the
			// view is destroyed and recreated.
			LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 刷新列表
	 */
	protected void refresh() {

		// 这里使用UI线程进行刷新ui
		UIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				// Posted to the main thread, so it can be called from background threads.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				refreshLoadPager();
			}
		});
	}

	/**
	 * 加载新的数据
	 * 
	 * @param filters
	 *            过滤器
	 * @param sorter
	 *            排序对象
	 * @param page
	 *            页码 从1开始
	 * @param pageSize
	 *            每页数量
	 * @return 获取的所有数据
	 */
	protected abstract PageData<T> getNewData(Collection<BaseFilter> filters, BaseSorter sorter, int page, int pageSize);

	/** 默认的Adapter **/
	public static abstract class BaseListAdapter<T extends DBBean> extends HolderAdapter<T> {

		/**
		 * Weak, so the adapter does not keep the fragment alive; once the fragment is collected,
		 * load-more returns null.
		 */
		private WeakReference<BaseListFragment<T>> fragmentRef;

		public BaseListAdapter(List<T> mDataAll) {
			super(mDataAll);
		}

		@Override
		public boolean hasMore() {
			// True only after setMoreDelegate and when the loaded data holds at least LOAD_SIZE
			// items; toltalCount is not consulted, so a last page of exactly LOAD_SIZE still
			// offers one more load.
			return fragmentRef != null && getData() != null && getData().size() >= LOAD_SIZE;
		}

		@Override
		public List<T> onLoadMore(int initPosition) {
			// Turns an item offset into a 1-based page: with a page size of 20, offset 40 gives
			// 40/20+1 = 3.
			return fragmentRef == null || fragmentRef.get() == null ? null : fragmentRef.get().onLoadMore(initPosition / LOAD_SIZE + 1);
		}

		public void setMoreDelegate(BaseListFragment<T> bean) {
			// A null argument is ignored and the previous delegate is kept.
			if (bean != null)
				fragmentRef = new WeakReference<BaseListFragment<T>>(bean);
		}

	}

	public static void sendRefreshBroad(Class<? extends BaseListFragment<? extends DBBean>> clazz) {
		// The action is the fragment class name, so every live instance of that class reloads at
		// once or defers until shown.
		Intent intent = new Intent(clazz.getName());
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}

	/**
	 * 单个刷新
	 * 
	 * @param clazz
	 *            发送给哪一个fragment
	 * @param values
	 *            要刷新的数据
	 */
	public static void sendRefreshItemBroad(Class<? extends BaseListFragment<? extends DBBean>> clazz, DBBean values) {
		if (values != null) {
			Intent intent = new Intent(clazz.getName());
			// The receiver reads the bean back with getSerializableExtra and replaces the equal
			// item.
			intent.putExtra(KEY_REFRESH_ITEM, values);
			LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
		}
	}
	
	/** 以bean类名为广播action 刷新单个数据**/
	public static void sendRefreshItemBroadByBeanClassName(Class<? extends DBBean> clazz, DBBean values) {
		if (values != null) {
			// The action is the bean class name, so every list fragment registered for that bean
			// class receives it.
			Intent intent = new Intent(clazz.getName());
			intent.putExtra(KEY_REFRESH_ITEM, values);
			LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
		}
	}
}
