package com.qualelin.ma.model.app.map.bean;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualelin.ma.model.app.map.search.SearchResultAdapter;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.List;

/**
 * 搜索按钮Item
 *
 */
public class SearchBtnItem<T> extends NoProguardBean {
	private static final long serialVersionUID = -3128035178846692022L;
	/**
	 * Public and true by default, so a caller must clear it to stop the result-count toast.
	 */
	public boolean isShowSearchResultListCountToast = true;
	private String name;
	private String overlayUID;
	/**
	 * False by default, so the button is shown unless set otherwise.
	 */
	private boolean isHiden;
	private SearchDataDelegate<T> searchDataDelegate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OnSearchEvent getOnSearchEvent() {
		return onSearchEvent;
	}

	public void setOnSearchEvent(OnSearchEvent onSearchEvent) {
		this.onSearchEvent = onSearchEvent;
	}

	public String getOverlayUID() {
		return overlayUID;
	}

	public void setOverlayUID(String overlayUID) {
		this.overlayUID = overlayUID;
	}

	public boolean isHiden() {
		return isHiden;
	}

	public void setHiden(boolean isHiden) {
		this.isHiden = isHiden;
	}

	public SearchDataDelegate<T> getSearchDataDelegate() {
		return searchDataDelegate;
	}

	public void setSearchDataDelegate(
			SearchDataDelegate<T> searchDataDelegate) {
		this.searchDataDelegate = searchDataDelegate;
	}

	/**
	 * Null until setOnSearchEvent is called, so a search cannot run before then.
	 */
	private OnSearchEvent onSearchEvent;

	public interface OnSearchEvent {

		/**
		 * Returns one page of results around geoPoint in the given city. The raw List leaves the
		 * element type to the implementer.
		 */
		List doSearch(String searchKey, double[] geoPoint, int cityID,
					  int page);

		/** 获取搜索结果列表适配器 */
		ListAdapter getSearchResultListAdapter(ListView listView,
											   SearchBtnItem item, List objList);

		/** 列表显示 */
		void adaptSearchResultList(SearchResultAdapter.ViewHolder holder, Object obj);

		/** 获取搜索定义mapview当前窗口中间点周边搜索，返回null时获取设备GPS当前点周边搜索 */
		double[] getGeoPoint(Object object);

		/** 显示搜索图层 */
		void showSearchResultOverlay(ALDMapView localMapView, List objList,
				double[] geo);
	}

	/** 搜索结果 适配绑定 */
	public static abstract class OnSearchEventAdapter implements OnSearchEvent {

		/**
		 * Empty default, so subclasses override it only when clearing needs work. The class is
		 * abstract, so every OnSearchEvent method is still left to them.
		 */
		public void onClearSearch() {
		}
	}
}
