/*
 * Copies a map layer point's ID, name, code, layer code, coordinates and marker into a new POIBean
 * for map display, reading the source only through its getters.
 */
package com.qualelin.ma.model.app.mapview.util;

import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;

/**
 * Model/bean转换工具类
 */

public class POIBeanUtil {

    /**
     * A null bean throws NullPointerException on the first getter, and the result is always a
     * fresh POIBean.
     */
    public static POIBean parse(LayerItemPointBean bean) {
        POIBean poiBean = new POIBean();

        poiBean.setID(bean.getID());

        poiBean.setName(bean.getName());

        poiBean.setCode(bean.getCode());

        poiBean.setLayerCode(bean.getLayerCode());

        poiBean.setCoordX(bean.getCoordX());

        poiBean.setCoordY(bean.getCoordY());

        poiBean.setMarker(bean.getMarker());

        return poiBean;
    }
}
