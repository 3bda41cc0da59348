/*
 * Builds ArcGIS Server REST URLs for the layer list, a layer's feature count, a page of features
 * and a layer's symbol. Each URL starts from dataConfig.LayerServer_Url and asks for JSON output
 * with f=pjson.
 */
package com.qualelin.ma.model.app.layer.request.arcgis;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.request.LayerRequestUtil;

/**
 * 类功能描述：ArcgisServer形式的请求地址
 */
public class ArcGisRequestUtil extends LayerRequestUtil{

    public ArcGisRequestUtil(DataConfig dataConfig) {
        super(dataConfig);
    }

    /**
     * 方法功能描述：所有图层列表的URL
     * @return
     */
    @Override
    public String getUrlAllLayerList(){
        return dataConfig.LayerServer_Url+"layers?f=pjson";
    }

    /**
     * 方法功能描述：图层项数量的URL
     * @return
     */
    @Override
    public String getUrlLayerItemCount(String layerCode){
        // The percent-encoded where clause 1=1 matches every feature, so the count covers the
        // whole layer.
        return dataConfig.LayerServer_Url+layerCode
                +"/query?where=1%3D1&returnCountOnly=true&f=pjson";
    }

    /**
     * 方法功能描述：图层项列表的URL
     * @return
     */
    @Override
    public String getUrlLayerItems(String layerCode,double[] Bounds,Bundle bundleParam,boolean returnGeometry){
        // Missing bundle keys read as 0, which turns off the paging filter below.
        int numInPage = bundleParam.getInt(BundleParamE.NumInPage.name(),0);
        int currentPage = bundleParam.getInt(BundleParamE.CurPage.name(),0);
        int maxCount = bundleParam.getInt(BundleParamE.Count.name(),0);
        // Paging picks rows by ObjectID range, not by row offset. For example, 20 per page, page 3
        // and count 50 gives IDs 41 to 50. With a count of 0, the upper bound becomes 0.
        int maxObjectId = Math.min(currentPage * numInPage, maxCount);
        int minObjectId = (currentPage-1) * numInPage + 1;

        String objCode = bundleParam.getString(BundleParamE.ObjCode.name());
        // Optional filters are joined with an encoded " and ": a quoted code match when objCode is
        // set, and the ObjectID range when both page values are positive. Bounds are used only
        // when at least four values are given; their first four values are joined by encoded
        // commas.
        String url = dataConfig.LayerServer_Url+layerCode
                +"/query?where=1%3D1" + ((objCode==null||objCode.length()==0)?"":"%20and%20"+dataConfig.LayerServer_Col_ObjCode+"%3D%27" + objCode+"%27")
                +((numInPage<=0||currentPage<=0)?"":"%20and%20"+dataConfig.LayerServer_Col_ObjectID+"%3C%3D"+maxObjectId+"%20and%20"+dataConfig.LayerServer_Col_ObjectID+"%3E%3D"+minObjectId)+"&text=&objectIds=&time=&geometry="
                + ((Bounds==null||Bounds.length<4)?"":Bounds[0]+"%2C"+Bounds[1]+"%2C"+Bounds[2]+"%2C"+Bounds[3])
                + "&geometryType=esriGeometryEnvelope&inSR=&spatialRel=esriSpatialRelIntersects&relationParam=";

        // This flag only chooses the returned fields, either all of them or just the ID, code and
        // name columns; the fixed tail below still asks for geometry.
        if (returnGeometry) {
            url += "&outFields=*";
        }else {
            url +="&outFields="+dataConfig.LayerServer_Col_ObjectID+"%2C"+dataConfig.LayerServer_Col_ObjCode+"%2C"+dataConfig.LayerServer_Col_ObjName;
        }

        return url+"&returnGeometry=true&maxAllowableOffset=&geometryPrecision=&outSR=&returnIdsOnly=false&returnCountOnly=false&orderByFields=&groupByFieldsForStatistics=&outStatistics=&returnZ=false&returnM=false&gdbVersion=&returnDistinctValues=false&f=pjson";
    }

    /**
     * 方法功能描述：图层样式的URL
     * @return
     */
    @Override
    public String getUrlLayerSymbol(String layerCode){
        return dataConfig.LayerServer_Url+layerCode+"?f=pjson";
    }
}
