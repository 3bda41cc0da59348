/*
 * Turns {longitude, latitude} pairs into address text through one GeocodeSearch held for the
 * object's life. reverseGeoCode does this synchronously and returns the bean. The delegate from
 * reverseGeoCodeDelegate runs the query asynchronously and reports through an
 * OnSearchDataResultListener. Both swap the pair into LatLonPoint's latitude-first order.
 */
package com.qualelin.ma.model.app.mapview.extend;

import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.geocoder.GeocodeResult;
import com.qualelin.api.services.geocoder.GeocodeSearch;
import com.qualelin.api.services.geocoder.RegeocodeAddress;
import com.qualelin.api.services.geocoder.RegeocodeQuery;
import com.qualelin.api.services.geocoder.RegeocodeResult;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.mapview.ILDGeoCoder;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.List;

public class LDGeoCoder implements ILDGeoCoder {
	/**
	 * Every delegate this object returns goes through this same search object, so they share its
	 * single listener slot.
	 */
	final GeocodeSearch geocodeSearch;

	public LDGeoCoder() {
		this.geocodeSearch = new GeocodeSearch(MApp.appContext);
	}

	public LDGeoCoder(GeocodeSearch geocodeSearch) {
		this.geocodeSearch = geocodeSearch;
	}

	@Override
	public GeoBean geocode(String key, double[] point) {
		return null;
	}

	@Override
	public SearchDataDelegate<GeoBean> geocodeDelegate() {
		return null;
	}

	/**
	 * Blocks on the query, then returns a bean for the same point with only the address replaced
	 * by the first result's formatted address.
	 */
	@Override
	public GeoBean reverseGeoCode(double[] point) {
		// For example, point {116.4, 39.9} becomes LatLonPoint(39.9, 116.4).
		LatLonPoint latLonPoint = new LatLonPoint(point[1], point[0]);
		// The fail text stays if the query throws, including on a null address list, or if it
		// returns no addresses.
		GeoBean geoBean = new GeoBean(point[0], point[1], UIUtils.getString(R.string.model_mapview_get_address_fail));
		try {
			List<RegeocodeAddress> addr = geocodeSearch.getFromLocation(new RegeocodeQuery(latLonPoint))
					.getRegeocodeAddressList();
			if (!addr.isEmpty()) {
				geoBean.setAddress(addr.get(0).getFormatAddress());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return geoBean;
	}

	@Override
	public SearchDataDelegate<GeoBean> reverseGeoCodeDelegate() {
		// Builds a new delegate on each call; its search uses only the point and listener
		// arguments.
		return new SearchDataDelegate<GeoBean>() {
			@Override
			public void search(String key, final double[] point, double radius, int page,
						final OnSearchDataResultListener<GeoBean> listener) {
				// Without a listener, no query is sent and nothing is reported.
				if (listener != null) {
					LatLonPoint latLonPoint = new LatLonPoint(point[1], point[0]);
					// The listener is set on the one shared GeocodeSearch, which hands each
					// answer to the listener set when its search started.
					geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
							// Detaches before reporting; a later answer on this search object
							// finds no listener until another search sets one.
							geocodeSearch.setOnGeocodeSearchListener(null);
							// Only code 0 counts as success, and a success with no addresses still
							// goes to onSuccess, carrying a fixed no-location text.
							if (rCode == 0) {
								if (result != null && result.getRegeocodeAddressList() != null
										&& result.getRegeocodeAddressList().size() > 0) {
									GeoBean geoBean = new GeoBean(point[0], point[1], result.getRegeocodeAddressList().get(0).getFormatAddress());
									listener.onSuccess(geoBean);
								} else {
									GeoBean geoBean = new GeoBean(point[0], point[1], "没有查到位置信息");
									listener.onSuccess(geoBean);
								}
							} else if (rCode == 21) {
								// Codes 21, 102 and 105 each get their own failure message; any
								// other code gets the generic retry message.
								listener.onFailue(UIUtils.getString(R.string.base_network_error));
							} else if (rCode == 102) {
								listener.onFailue("key验证无效");
							} else if (rCode == 105) {
								listener.onFailue("查询结果为空。");
							} else {
								listener.onFailue("未知错误，请稍后重试!");
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
							geocodeSearch.setOnGeocodeSearchListener(null);
						}
					});
					// The answer arrives through the listener installed just above, so that
					// listener must be set before this call.
					geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint));
				}
			}
		};
	}
}
