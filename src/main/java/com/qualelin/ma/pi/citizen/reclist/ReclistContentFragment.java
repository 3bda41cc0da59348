/*
 * Lists the user's report cases page by page, reading drafts and anonymous users' cases from a
 * local SQLite table and named users' cases from a server request. load() serves its first call
 * with getFromCache set to true and every later call through getData, and both paths go through
 * getDataList. getDataList adds SQL from the type and time filters and the chosen sorter. A state
 * picked in the title header arrives through onStateChange, which maps it to a numeric ID in
 * initState, turns the local broadcast receiver on or off, and reloads. When the first page of a
 * default-filtered server result reports a total that differs from the stored count, resetRecCount
 * saves it and refreshes the header and side menu.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.base.superlist.BaseSorter;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.DateTool;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.common.enums.DateRange;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.RecBeanPI.ReportState.RecState;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.ma.pi.main.RightMenuHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 上报列表
 */
public class ReclistContentFragment extends BaseRecListFragmentPI implements
		TitleHolder.TitleHolderDelegate {
	/**
	 * -1 selects the local draft queries in getDataList, and any other value is sent to the server
	 * as the state argument; the default of 1 pairs with selectedState Reported.
	 */
	private int currentStateID = 1;// 当前为上报案件
	private RecBeanPI.ReportState.RecState selectedState = RecState.Reported;
	private RecDraftChangedReceiver receiver;
	private boolean isRegisted = false;
	/**
	 * Created lazily on first use, so always reach it through getDbUtil().
	 */
	private DBUtil<RecBeanPI> dbUtil;

	/**
	 * 获得数据库工具类
	 */
	private DBUtil<RecBeanPI> getDbUtil() {
		if (dbUtil == null) {
			dbUtil = new DBUtil<RecBeanPI>(RecBeanPI.class,
					AppPath.DB_DATA.toString());
		}
		return dbUtil;
	}

	@Override
	protected LoadPager.LoadResult load() {
		List<RecBeanPI> dataList;
		PageData<RecBeanPI> pageData;
		// The first load asks for page 1 with getFromCache true and clears the flag, so later
		// reloads go through getData without the cache. getDataList resets firstPageDataFromCaceh
		// on paths that do not use the cache.
		if (firstLoadData) {
			// 取出本地数据
			firstLoadData = false;
			firstPageDataFromCaceh = true;
			dataList = getDataList(1, true);
			pageData = new PageData<RecBeanPI>();
			pageData.setList(dataList);
		} else {
			// 向服务器请求
			pageData = getData(1);
		}

		toltalCount = pageData.getTotalCount();
		// mDataAll is null when the server request failed, and null is handed unchanged to the
		// adapter and to checkLoadResult.
		mDataAll = pageData.getList();
		// The finish callback and the adapter update are posted with runOnUiThread, while the
		// result is returned directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 数据加载完成
				onLoadFinish();

				// 显示数据
				if (mAdapter != null) {
					mAdapter.setData(mDataAll);
				}
			}
		});
		return checkLoadResult(mDataAll);
	}

	/**
	 * Only the list is filled in; the total count is left as the new PageData sets it.
	 */
	@Override
	protected PageData<RecBeanPI> getData(int currentLoadPage) {
		PageData<RecBeanPI> pageData = new PageData<RecBeanPI>();
		List<RecBeanPI> dataList = getDataList(currentLoadPage, false);
		pageData.setList(dataList);
		return pageData;
	}

	private List<RecBeanPI> getDataList(int currentPage, boolean getFromCache) {
		List<RecBeanPI> dataList;
		if (currentStateID == -1) {
			firstPageDataFromCaceh = false;
			if (MyUserConfig.isAnonymousLogin)// 游客查草稿
			{
				// Anonymous drafts are rows at the Error stage with userID -1000. The limit string
				// is "offset , count", so page 3 with a LOAD_SIZE of 20 gives "40 , 20".
				dataList = getDbUtil().getBeanList(
						" stage=? and userID = ? " + getFilterSql(),
						new String[] { Integer.toString(RecStage.Error.stage()),
								Integer.toString(-1000) },
						getSorter().getOperationSql(),
						(currentPage - 1) * HolderAdapter.LOAD_SIZE + " , "
								+ HolderAdapter.LOAD_SIZE);
			} else// 实名查草稿
			{
				// Named drafts are matched by the user's mobile, and userID >= 0 keeps the
				// anonymous -1000 rows out. getFilterSql starts with a space and "and", so it can
				// follow directly.
				dataList = getDbUtil().getBeanList(
						" stage=? and ReporterMobile = ? and userID >= 0"
								+ getFilterSql(),
						new String[] {
								Integer.toString(RecStage.Error.stage()),
								MyUserConfig.user().getMobile() },
						getSorter().getOperationSql(),
						(currentPage - 1) * HolderAdapter.LOAD_SIZE + " , "
								+ HolderAdapter.LOAD_SIZE);
			}
		} else {
			if (MyUserConfig.isAnonymousLogin)// 游客查所有案件
			{
				firstPageDataFromCaceh = false;
				// Anonymous non-draft cases come from local rows at the UpMedia or Uped stage for
				// the user's mobile. This branch orders by getOperationTrueValue, while the draft
				// branches use getOperationSql.
				dataList = getDbUtil().getBeanList(
						" (stage=? or stage=?) and ReporterMobile = ? "
								+ getFilterSql(),
						new String[] {
								Integer.toString(RecStage.UpMedia.stage()),
								Integer.toString(RecStage.Uped.stage()),
								MyUserConfig.user().getMobile() },
						getSorter().getOperationTrueValue(),
						(currentPage - 1) * HolderAdapter.LOAD_SIZE + " , "
								+ HolderAdapter.LOAD_SIZE);
			} else {
				// 实名查所有案件
				BaseFilter typeFilter = getFilter("type");
				BaseFilter timeFilter = getFilter("time");
				// The last argument passes getFromCache through, and the type ID argument is fixed
				// at 0.
				PageData<RecBeanPI> pageData = RecReq.getInstance()
						.getRecPageData(MyUserConfig.user().getMobile(),
								currentPage, HolderAdapter.LOAD_SIZE,
								typeFilter, 0, currentStateID, timeFilter,
								getSorter().getOperationTrueValue(), true,
								getFromCache);
				// If the first, cache-allowed request returns null while online, one more request
				// is made with the cache off, and the page is no longer marked as coming from
				// cache.
				if (pageData == null && getFromCache && MApp.is_connection) {
					// 请求失败 并且有网 在次请求
					pageData = RecReq.getInstance().getRecPageData(
							MyUserConfig.user().getMobile(), currentPage,
							HolderAdapter.LOAD_SIZE, typeFilter, 0,
							currentStateID, timeFilter,
							getSorter().getOperationTrueValue(), true,
							false);
					firstPageDataFromCaceh = false;
				}

				if (pageData == null) {
					dataList = null;
				} else {
					ArrayList<RecBeanPI> tmpList = (ArrayList<RecBeanPI>) pageData.getList();
					dataList = tmpList;

					// Counts are synced only for a non-empty first page fetched online whose total
					// is not -1, and only with both filters at default, because a filtered total
					// is not the state's full count. For example, a server total of 12 against a
					// stored 10 calls resetRecCount(12).
					if (tmpList != null && !tmpList.isEmpty()
							&& currentPage == 1 && MApp.is_connection
							&& pageData.getTotalCount().intValue() != -1) {
						// 第一页数据、并且有网络连接
						int totalCount = pageData.getTotalCount();
						// 该状态的案件正好是默认筛选器下的案件 且总数 不等于 服务器传来的数量
						if (typeFilter.isDefault && timeFilter.isDefault
								&& totalCount != selectedState.getCount()) {
							resetRecCount(totalCount);
						}
					}
				}
			}
		}
		return dataList;
	}

	// 草稿模式、有网或演示模式时可下拉刷新
	protected boolean isPullToReloadEnable() {
		// Drafts are local, so they can always be pulled to reload; server states can only be
		// reloaded when online or in demo mode.
		return currentStateID == -1 || MApp.is_connection || BaseConfig.isDemo;
	}

	/**
	 * 重置本地保存的案件数量
	 */
	private void resetRecCount(int count) {
		// The count is stored under the state's toString followed by the user ID and then copied
		// into the in-memory state. The header refresh casts getParent() to ReclistActivity, so
		// this requires that host.
		SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
				"sp_rec_count", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(selectedState.toString() + UserConfig.getUserID(), count);
		edit.apply();
		selectedState.setCount(count);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ReclistActivity) getParent()).titleHolder.setData(null);
				RightMenuHolder.notifyRecCountChanged(false);
			}
		});
	}

	/**
	 * Returns "" when both filters are at default; each filter that is not at default adds an "
	 * and ..." clause.
	 */
	private String getFilterSql() {
		String sql = "";
		BaseFilter typeFilter = getFilter("type");
		BaseFilter timeFilter = getFilter("time");
		if (!typeFilter.isDefault) {
			sql += " and ReportTypeID =" + typeFilter.getOperationTrueValue();
		}

		if (!timeFilter.isDefault) {
			// The time filter value is parsed as an index into DateRange.values(). The start of
			// that range is taken relative to the server date, or the device date if the server
			// date is null, and compared to CreateTime in epoch milliseconds.
			Date date = MApp.getServerDate();
			sql += " and CreateTime >= "
					+ DateTool.getStartEnd(DateRange.values()[Integer
							.parseInt(timeFilter.getOperationTrueValue())],
							date == null ? new Date() : date)[0].getTime();

		}
		return sql;
	}

	@Override
	public void onStateChange(RecState state) {
		selectedState = state;
		initState(state);

		// Only Draft and Reported keep the receiver, so broadcasts do not reload the list while
		// other states are shown.
		if (state == RecState.Draft || state == RecState.Reported) {
			registReceiver();
		} else {
			unregistReceiver();
		}
		reloadData(false);
	}

	private void unregistReceiver() {
		// isRegisted pairs each unregister with an earlier register; the flag stays set if no
		// context is available.
		if (receiver != null && isRegisted) {
			if (UIUtils.getContext() != null) {
				isRegisted = false;
				LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(receiver);
			}
		}
	}

	private void registReceiver() {
		// Registers at most once per cycle, listening for the refresh action and the media-upload
		// action.
		if (!isRegisted && UIUtils.getContext() != null) {
			if (receiver == null) {
				receiver = new RecDraftChangedReceiver();
			}
			IntentFilter intentFilter = new IntentFilter(
					RecDraftChangedReceiver.ACTION_REFRESH_RECLIST);
			// 上传成功后刷新
			intentFilter
					.addAction("com.qualelin.ma.pi.media.uploadmediautil.action_media_uploaded");
			LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(receiver, intentFilter);
			isRegisted = true;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// selectedState defaults to Reported, so registration happens here unless
		// setCurrentStateIDByType changed it first.
		if (selectedState == RecState.Draft || selectedState == RecState.Reported || selectedState == RecState.Processed) {
			registReceiver();
		}
	}

	@Override
	public ArrayList<BaseSorter> getSorterData() {
		// Built once. The first sorter is the descending default, marked by the extra true flag,
		// and the second is ascending.
		if (sorters == null) {
			sorters = new ArrayList<BaseSorter>();
			sorters.add(new BaseSorter("sorter", "上报时间",
					"ReportTime desc", "CreateTime desc", true, true));
			sorters.add(new BaseSorter("sorter", "上报时间",
					"ReportTime asc", "CreateTime asc", false));
		}
		return sorters;
	}

	/**
	 * Returns null; this class loads through load and getData instead.
	 */
	@Override
	protected PageData<RecBeanPI> getNewData(Collection<BaseFilter> baseFilters,
			BaseSorter sorter, int currentPage, int loadSize) {
		return null;
	}

	public class RecDraftChangedReceiver extends BroadcastReceiver {
		/**
		 * 发送广播使上报页面需要更新
		 */
		public static final String ACTION_REFRESH_RECLIST = "ACTION_REFRESH_RECLIST";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every refresh broadcast reloads the list, but an upload broadcast reloads it only
			// when its IsSuccess extra is true.
			if(!action.equals("com.qualelin.ma.pi.media.uploadmediautil.action_media_uploaded")||intent.getBooleanExtra("IsSuccess", false)){
				reloadData(false);
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		unregistReceiver();
	}

	public void initState(RecState state) {

		// A state with no case here leaves the previous currentStateID unchanged.
		switch (state) {
		case Reported:
			currentStateID = 1;
			break;
		case Processed:
			currentStateID = 9;
			break;
		case UnCheck:
			currentStateID = 5;
			break;
		case UnProcess:
			currentStateID = 10;
			break;
		case Processing:
			currentStateID = 2;
			break;
		case All:
			currentStateID = 0;
			break;
		case Draft:
			currentStateID = -1;
			break;
		}
	}

	@Override
	protected BaseHolder<RecBeanPI> getMyHolder() {
		return new RecHolderMyRecList(getParent());
	}

	/**
	 * Unlike onStateChange, this neither registers the receiver nor reloads.
	 */
	public void setCurrentStateIDByType(RecState type) {
		selectedState = type;
		initState(selectedState);
	}

	/**
	 * Every instance that currently has its receiver registered reloads on this broadcast.
	 */
	public static void notifyRecListChanged() {
		Intent intent = new Intent();
		intent.setAction(RecDraftChangedReceiver.ACTION_REFRESH_RECLIST);
		LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
	}
}
