/*
 * Hooks the shared LayerRequester up to ArcGIS Server by giving it an ArcGisRequestUtil to build
 * URLs and an ArcGisRequestJson to parse replies, both built from the same DataConfig.
 */
package com.qualelin.ma.model.app.layer.request.arcgis;

import android.content.Context;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.request.LayerRequester;

/**
 * 类功能描述：ArcgisServer形式的请求
 */
public class ArcGisRequest extends LayerRequester {

    /**
     * 类构造方法
     * @param mContext
     * @param dataConfig
     */
    public ArcGisRequest (Context mContext,DataConfig dataConfig) {
        super(mContext,dataConfig);
        this.requestUtil = new ArcGisRequestUtil(dataConfig);
        this.requestJson = new ArcGisRequestJson(dataConfig);
    }

}
