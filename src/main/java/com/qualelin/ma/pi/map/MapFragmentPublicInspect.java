/*
 * Adapts the shared map fragment for public inspection: the search buttons, the handling of the
 * map model given at load, and the report flow. onCreateView must run first, because it builds the
 * task helper and inflates the report dialog view that every doReport call passes on. Comparing
 * MapQualelin with LDMapControler.CODE picks one of two modes. In one mode there is no POI search
 * and reports go to the map center. In the other, a POI search button is offered, and reports
 * first zoom the map and then use the selected point.
 */
package com.qualelin.ma.pi.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualelin.ma.model.app.map.MapReq;
import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.map.search.SearchResultAdapter;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.ILDPoiSearch;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.extend.LDMapControler;
import com.qualelin.ma.model.app.mapview.extend.overlay.POIListOverlayParam;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.truevison.LDTrueVision;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * InflateParams is suppressed because initReportDialog inflates its layout with a null root.
 */
@SuppressLint("InflateParams")
public class MapFragmentPublicInspect extends com.qualelin.ma.model.app.map.MapFragment {


	
	/**
	 * MapQualelin is compared with LDMapControler.CODE to choose between the search and report
	 * branches.
	 */
	public static final int MapQualelin = 119;
	
	public static final int MapTencent = 911;
	
	/**
	 * Built in onCreateView from the parent activity and the map view; doReport uses it to look up
	 * the address and create the report.
	 */
	MapTaskUtilPublicInspect mMapTaskUtilPublicInspect;
	
	public static final String KEY_REPICKED_MEDIA = "repicked _Media";
	
	/**
	 * Inflated once and reused by every report call.
	 */
	View viewReportDialog;

	
	@Override
	public void onCreateView(){
		mMapTaskUtilPublicInspect = new MapTaskUtilPublicInspect(getParent(), mHolder.ldMapView);
		
		//报事对话框
		initReportDialog();

	}
	
	@Override
	public List<LayerCheckItem> getLayerCheckItemList() {
		// No layer check items are supplied; the method returns null rather than a list.
		return null;
	}
	
	@Override
	public List<SearchBtnItem> getSearchBtnItemList() {
		
		List<SearchBtnItem> SearchBtnItemList = new ArrayList<SearchBtnItem>();
		// With the MapQualelin code no search button is offered.
		if(MapQualelin == LDMapControler.CODE){
			return SearchBtnItemList;
		}
		//这里添加搜索功能。
		final ILDPoiSearch ldPoiSearch = mHolder.ldMapView.getLDPoiSearch();
		// If the map view has no POI search provider, an empty button list is returned.
		if(ldPoiSearch == null){
			return SearchBtnItemList;
		}
		SearchBtnItem searchBtnItemAddressPOI =new SearchBtnItem<POIBean>();
		searchBtnItemAddressPOI.setName("兴趣点");
		// This overlay key is the same one the ShowLocation marker uses.
		searchBtnItemAddressPOI.setOverlayUID(OverlayKeyPublicInspect.POISearchResult.toString());
		searchBtnItemAddressPOI.setSearchDataDelegate(ldPoiSearch.getSearchDataDelegate());
		searchBtnItemAddressPOI.setOnSearchEvent(new SearchBtnItem.OnSearchEventAdapter() {

			@Override
			public double[] getGeoPoint(Object obj) {
				return ((POIBean)obj).getPoint();
			}

			@Override
			public List<POIBean> doSearch(String searchKey, double[] geoPoint,
					int pageIndex, int pageSize) {
				// Passes the key, position and paging values straight to the map view's POI
				// search, with the "POIBean" type string.
				return ldPoiSearch.searchList("POIBean", searchKey, geoPoint, pageIndex, pageSize);
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void showSearchResultOverlay(ALDMapView ldMapView,
					List poiList, double[] geoPoint) {
				ldMapView.getLDOverLayUtil().add(new POIListOverlayParam<POIBean>(OverlayKeyPublicInspect.POISearchResult.toString(),R.drawable.model_mapview_poiresult, poiList));
			}
			@Override
			public void adaptSearchResultList(SearchResultAdapter.ViewHolder holder, Object obj){
				POIBean poiBean = (POIBean)obj;
				holder.tvText1.setVisibility(View.GONE);
				holder.tvText2.setText(poiBean.getName());
				holder.tvText2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				holder.tvText3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// The distance is rounded through Convert.roundDouble with 2 and shown in a
				// sentence meaning "about N meters from the current position".
				holder.tvText3.setText("距离当前位置约"+Convert.roundDouble(poiBean.getDistance(),2)+"米");
				holder.ivIcon.setImageResource(R.drawable.model_mapview_poi_xml);
			}

			@SuppressWarnings("rawtypes")
			@Override
			public ListAdapter getSearchResultListAdapter(ListView lvSearchList,
					SearchBtnItem searchBtnItem, List resultList) {
				// Returns null instead of supplying a custom adapter.
				return null;
			}

			@Override
			public void onClearSearch() {
				
			}
		});
		SearchBtnItemList.add(searchBtnItemAddressPOI);
		
		return SearchBtnItemList;
	}

	@Override
	protected void onLoadFinishWhenModel(LDMapModel ldMapModel,Bundle bundle) {
		switch (ldMapModel) {
		case RePickLocation:{//重新选点
			// coordPicked must hold at least two values; if it is missing or shorter, the map does
			// not move.
			double[] point  = bundle.getDoubleArray("coordPicked");
			if(point != null && point.length >= 2){
				mHolder.ldMapView.getLDMapControler().animateTo(point,19);
			}
			break;}
		case ShowLocation:{//显示位置
			double[] point  = bundle.getDoubleArray("coordPicked");
			if(point == null || point.length < 2){
				break;
			}
			// Uses point[0] as X and point[1] as Y to build a single marker, which is then made
			// non-tappable.
			POIBean poi = new POIBean();
			poi.setCoordX(point[0]);
			poi.setCoordY(point[1]);
			POIListOverlayParam<POIBean> poiListOverlayParam = new POIListOverlayParam<POIBean>(OverlayKeyPublicInspect.POISearchResult.toString(), R.drawable.model_mapview_poiresult, poi);
			poiListOverlayParam.setTapEnable(false);
			mHolder.ldMapView.getLDOverLayUtil().add(poiListOverlayParam);
			// Disables the map's center point so that only this marker marks the location.
			mHolder.ldMapView.setCenterPointEnable(false);
			//移动到中心
			mHolder.ldMapView.getLDMapControler().animateTo(point);
			// A second animateTo with 19, the same value RePickLocation passes.
			mHolder.ldMapView.getLDMapControler().animateTo(point,19);
			break;}
		default:
			break;
		}
	}
	
	@Override
	protected boolean onTapOverlayResult(List overlayResults, DPoint point){
		// Returns false for every overlay tap.
		return false;
	}

	@Override
	protected void initPartListView(List<POIBean> historyOrPinnedAddressList,
			ListView lvSearchList, EditText etSearchKey) {
		listParts(historyOrPinnedAddressList, lvSearchList);
	}
	
	@Override
	public String getAddress(double longitude, double latitude, double altitude) {
		
		return MapReq.getAddress(longitude, latitude, altitude);
	}
	
	@Override
	protected void doReport() {
		// The base class's report trigger counts as a fresh report; only submitRepick passes true.
		doReport(false);
	}
	
	
	/**
	 * 生成举报标记
	 */
	private void doReport(boolean isFromRepick){
		if(MyUserConfig.isAnonymousLogin){//匿名登录
			
		}
		// The MapQualelin branch reports at the map center; the other zooms in first and reports at
		// the selected point.
		if(MapQualelin == LDMapControler.CODE){
			// Here the map center is reported as it is, without zooming.
			mMapTaskUtilPublicInspect.getAddressAndReport2(mHolder.ldMapView.getMapCenter(), viewReportDialog,isFromRepick);
		}else{
			zoomToSpan();
			mMapTaskUtilPublicInspect.getAddressAndReport(mHolder.ldMapView.getSelectedPoint(), viewReportDialog,isFromRepick);
		}
	}
	
	
	/**
	 * 地图放大
	 */
	private void zoomToSpan(){
		// The horizontal span is 400 unless the center's first coordinate is below 200, in which
		// case it is 0.003.
		double x = 400;
		if(mHolder.ldMapView.getMapCenter()[0] < 200){
			x = 0.003;
		}
		// The vertical span keeps the view's aspect ratio. For example, with a width of 1080, a
		// height of 1920 and x = 0.003, y = 0.003 / 1080 × 1920 ≈ 0.00533.
		double y = x/mHolder.ldMapView.getWidth()*mHolder.ldMapView.getHeight();
		mHolder.ldMapView.getLDMapControler().zoomToSpan(x, y);
	}
	
		
	@Override
	public boolean submitRepick(double[] value) {
		//加标记
		doReport(true);
		// Returns true once the repick report has been started.
		return true;
	}
	
	/*===================================================================
	 *Report Dialog START
	 *=================================================================== 
	 */
	private void initReportDialog(){
		//监督举报对话框的View
		viewReportDialog = LayoutInflater.from(getParent()).inflate(R.layout.map_reportdialog,null, false);
	}
	
	

	@Override
	public void OnShowInfo(LDTrueVision ldTrueVision, LDMarker ldMarker) {
		
	}




}
