package com.qualelin.ma.model.app.mapview;

import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;

/**
 * Converts between coordinate arrays and addresses, either directly or through search delegates.
 */
public interface ILDGeoCoder {
    public GeoBean reverseGeoCode(double[] geo);

    public GeoBean geocode(String address, double[] geo);

    public SearchDataDelegate<GeoBean> reverseGeoCodeDelegate();

    public SearchDataDelegate<GeoBean> geocodeDelegate();
}
