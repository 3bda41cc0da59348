/*
 * Turns ArcGIS Server REST JSON replies into the app's layer data: the layer list, a feature
 * count, point features, polygon or polyline features, one feature's attributes, and a layer's
 * drawing symbol. The parsers that read JSON directly catch JSONException, log the raw input
 * through AppLog and return what they have so far (a partial list, an empty string or null)
 * instead of throwing. The feature parsers take the object ID, code and name from attribute
 * columns named in the shared dataConfig. They also place each item in a grid cell from
 * dataConfig's grid tool. The symbol parser may also write an icon or style file to disk.
 */
package com.qualelin.ma.model.app.layer.request.arcgis;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.request.LayerRequestJson;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.media.BmpTool;
import com.qualelin.ma.model.javatool.common.Base64;
import com.qualelin.ma.model.javatool.common.StrTool;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArcGisRequestJson extends LayerRequestJson {

    /**
     * 类构造方法
     * @param dataConfig
     */
    public ArcGisRequestJson (DataConfig dataConfig) {
        super(dataConfig);
    }
    /**
     * 方法功能描述：解析图层列表JSON串
     * @param str JSON串
     * @return
     */
    @Override
    public List<LayerBean> parseLayerListJson(String str) {
        // The list is built in place, so a JSONException part way through returns the layers
        // parsed before the bad entry, not an empty list.
        List<LayerBean> layerList = new ArrayList<LayerBean>();
        try {
            JSONObject jsonAll;

            jsonAll = new JSONObject(str);
            JSONArray subLayerJsonArray = jsonAll.getJSONArray("layers");
            JSONObject jsonLayer;
            for (int i = 0; i < subLayerJsonArray.length(); i++) {
                jsonLayer = subLayerJsonArray.getJSONObject(i);
                LayerBean layer = new LayerBean();
                // The numeric "id" becomes the string layer code, which the URL builders later
                // append to the server URL.
                layer.setCode(jsonLayer.getInt("id")+""); //图层代码
                layer.setName(jsonLayer.getString("name")); //图层名称
                layer.setType(jsonLayer.getString("type")); //图层类型
                layer.setDescription(jsonLayer.getString("description")); //图层描述
                layer.setGeometryType(jsonLayer.getString("geometryType")); //几何类型

                // isNull is true both when "parentLayer" is missing and when it is JSON null, so
                // top-level layers keep no parent code.
                if (!jsonLayer.isNull("parentLayer")) {
                    JSONObject parentJSONObject = jsonLayer.getJSONObject("parentLayer");
                    if (parentJSONObject != null && parentJSONObject.has("id")) {
                        layer.setParentCode(parentJSONObject.getInt("id")+"");
                    }
                }

                // Every layer gets a column list, empty when "fields" is missing, null or empty,
                // so callers never see a null list from here.
                List<String> propertyCols = new ArrayList<String>();
                if (!jsonLayer.isNull("fields")){
                    JSONArray fieldsJsonArray = jsonLayer.getJSONArray("fields");
                    if (fieldsJsonArray != null && fieldsJsonArray.length() > 0) {
                        for (int k = 0; k < fieldsJsonArray.length(); k++) {
                            JSONObject fieldjsonObj = fieldsJsonArray.getJSONObject(k);
                            propertyCols.add(fieldjsonObj.getString("name"));
                        }
                    }
                }
                layer.setPropertyCols(propertyCols);
                layerList.add(layer);
            }


        } catch (JSONException e) {
            AppLog.error(this.getClass(), "[parseLayerListJson][" + str + "]出错: " + e.getMessage(),e);
        }
        return layerList;
    }

    /**
     * 方法功能描述：解析图层项数量的JSON串
     * @param str
     * @return
     */
    @Override
    public int parseLayerItemCountJson(String str) {
        // -1 is the result when the map is null or empty or has no "count" key.
        int count = -1;
        HashMap<String, String> map = parseMap(str);
        if (map != null && map.size() > 0) {
            // Keys are matched ignoring case; if several keys match, the last one seen wins, and a
            // value Convert.parseInt cannot read yields its -1 default.
            for (String key : map.keySet()) {
                count =  key.equalsIgnoreCase("count")?Convert.parseInt(map.get(key), -1):count;
            }
        }
        return count;
    }

    /**
     * 方法功能描述：解析图层项(点)列表JSON串
     * @param str JSON串
     * @param layerCode 图层代码
     * @return
     */
    @Override
    public List<LayerItemPointBean> parseLayerItemPointJson(String str, String layerCode) {
        List<LayerItemPointBean> LayerItemPointBeanList = new ArrayList<LayerItemPointBean>();
        try {
            JSONObject jsonAll = new JSONObject(str);
            JSONArray featureJsonArray = jsonAll.getJSONArray("features");
            for (int i = 0; i < featureJsonArray.length(); i++) {
                JSONObject featureJsonObject = featureJsonArray.getJSONObject(i);
                LayerItemPointBean LayerItemPointBean = new LayerItemPointBean();
                JSONObject propertyJsonObject = featureJsonObject.getJSONObject("attributes");
                LayerItemPointBean.setProperty(propertyJsonObject.toString());

                // getInt and getString throw if a configured column is absent, which ends the loop
                // and drops this and all later features.
                LayerItemPointBean.setID(propertyJsonObject.getInt(dataConfig.LayerServer_Col_ObjectID));
                LayerItemPointBean.setCode(propertyJsonObject.getString(dataConfig.LayerServer_Col_ObjCode));
                LayerItemPointBean.setName(propertyJsonObject.getString(dataConfig.LayerServer_Col_ObjName));

                JSONObject geometryJsonObject = featureJsonObject.getJSONObject("geometry");
                LayerItemPointBean.setCoordX(geometryJsonObject.getDouble("x"));
                LayerItemPointBean.setCoordY(geometryJsonObject.getDouble("y"));


                // The grid cell is worked out from the point's own x and y, so the coordinates
                // must be set first.
                LayerItemPointBean.setGrid(dataConfig.getGridTool().getGrid(LayerItemPointBean.getCoordX(), LayerItemPointBean.getCoordY()));
                LayerItemPointBean.setLayerCode(layerCode);

                LayerItemPointBeanList.add(LayerItemPointBean);
            }
        } catch (JSONException e) {
            AppLog.error(this.getClass(), "[parseLayerItemPointJson][" + str + "]出错: " + e.getMessage(), e);
        }
        return LayerItemPointBeanList;
    }

    /**
     * 方法功能描述：解析图层项(面)列表JSON串
     * @param str JSON串
     * @param layerCode 图层代码
     * @return
     */
    @Override
    public List<LayerItemPolygonBean> parseLayerItemPolygonJson(String str, String layerCode) {
        // The geometry is flattened: all vertices go into one point list, and sectionIdxs records
        // where each part starts.
        List<LayerItemPolygonBean> LayerItemPolylineBeanList = new ArrayList<LayerItemPolygonBean>();

        try {
            JSONObject jsonAll = new JSONObject(str);
            JSONArray featureJsonArray = jsonAll.getJSONArray("features");

            for (int i = 0; i < featureJsonArray.length(); i++) {
                JSONObject featureJsonObject = featureJsonArray.getJSONObject(i);
                LayerItemPolygonBean LayerItemPolygonBean = new LayerItemPolygonBean();
                JSONObject propertyJsonObject = featureJsonObject.getJSONObject("attributes");

                LayerItemPolygonBean.setProperty(propertyJsonObject.toString());
                LayerItemPolygonBean.setID(propertyJsonObject.getInt(dataConfig.LayerServer_Col_ObjectID));
                LayerItemPolygonBean.setCode(propertyJsonObject.getString(dataConfig.LayerServer_Col_ObjCode));
                LayerItemPolygonBean.setName(propertyJsonObject.getString(dataConfig.LayerServer_Col_ObjName));

                //完善要素多段及各段起始点
                JSONObject geometryJsonObject = featureJsonObject.getJSONObject("geometry");

                // Polygons carry "rings" and polylines carry "paths"; if neither key is there,
                // getJSONArray throws and parsing stops.
                JSONArray sectionArray = geometryJsonObject.has("rings")?geometryJsonObject.getJSONArray("rings"):geometryJsonObject.getJSONArray("paths");
                LayerItemPolygonBean.setSectionCount(sectionArray.length());
                // The min fields start at the largest double and the max fields at its negative,
                // so the first vertex replaces all four.
                double minX = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxY = -Double.MAX_VALUE;
                double x,y;
                int[] sectionIdxs = new int[sectionArray.length()];
                List<DPoint> points = new ArrayList<DPoint>();
                for (int j = 0; j < sectionArray.length(); j++) {
                    JSONArray section = sectionArray.getJSONArray(j);
                    // Each part's start is the point count before it is added; for parts of 4 and
                    // 5 vertices, sectionIdxs is [0, 4] and points holds 9 entries.
                    sectionIdxs[j] = points.size();
                    for (int k = 0; k < section.length(); k++) {
                        // Only the first two numbers of each vertex are read, so any further
                        // values in a vertex are ignored.
                        x 	= section.getJSONArray(k).getDouble(0);
                        y 	= section.getJSONArray(k).getDouble(1);
                        points.add(new DPoint(x,y));
                        if (x < minX) {minX = x;}
                        if (x > maxX) {maxX = x;}
                        if (y < minY) {minY = y;}
                        if (y > maxY) {maxY = y;}
                    }
                }

                // A point-like or straight-line feature would give a zero-width box; adding 1
                // keeps it at least one unit wide. For example, a single vertex at (3, 5) gives a
                // box from 3 to 4 and 5 to 6.
                if (minX == maxX) {maxX += 1;}
                if (minY == maxY) {maxY += 1;}
                // The label point is the centre of the bounding box, not the area centroid. With
                // no parts at all, the sentinels stay unchanged and the sum is zero, so the centre
                // is (0, 0).
                double coordX = (minX + maxX)/2;
                double coordY = (minY + maxY)/2;

                LayerItemPolygonBean.setCoordX(coordX);
                LayerItemPolygonBean.setCoordY(coordY);
                LayerItemPolygonBean.setGrid(dataConfig.getGridTool().getGrid(LayerItemPolygonBean.getCoordX(), LayerItemPolygonBean.getCoordY()));

                LayerItemPolygonBean.setMinX(minX);
                LayerItemPolygonBean.setMinY(minY);
                LayerItemPolygonBean.setMaxX(maxX);
                LayerItemPolygonBean.setMaxY(maxY);

                LayerItemPolygonBean.setPts(points);
                LayerItemPolygonBean.setSectionIdxs(sectionIdxs);
                LayerItemPolygonBean.setLayerCode(layerCode);
                LayerItemPolylineBeanList.add(LayerItemPolygonBean);
            }
        } catch (JSONException e) {
            AppLog.error(this.getClass(), "[parseLayerItemPolygonJson][" + str + "]出错: " + e.getMessage(), e);
        }
        return LayerItemPolylineBeanList;
    }

    /**
     * 方法功能描述：解析图层项(点)属性列表JSON串
     * @param str JSON串
     * @return
     */
    @Override
    public String parseItemPropertyJson(String str) {
        // The empty string is returned when the reply cannot be parsed or has no features.
        String itemPropertyStr = "";
        try {
            JSONObject jsonAll = new JSONObject(str);
            JSONArray featureJsonArray = jsonAll.getJSONArray("features");
            // Only the first feature is used; an empty "features" array throws here and yields the
            // empty string.
            JSONObject featureJsonObject = featureJsonArray.getJSONObject(0);
            JSONObject propertyJsonObject = featureJsonObject.getJSONObject("attributes");
            itemPropertyStr = propertyJsonObject.toString();
        } catch (JSONException e) {
            AppLog.error(this.getClass(), "[parseItemPropertyJson][" + str + "]出错: " + e.getMessage(), e);
        }
        return itemPropertyStr;
    }

    /**
     * 方法功能描述：解析图层符号样式JSON串
     * @param str JSON串
     * @param bmpPath 图标保存路径
     * @param bmpSize 图标像素大小
     * @return
     */
    @Override
    public LayerDrawInfo parseLayerSymbolJson(String str, String bmpPath, int bmpSize) {
        // bmpData holds whatever gets saved to bmpPath. For picture symbols it is the decoded
        // image bytes; for line and fill symbols it is the UTF-8 JSON of drawInfo; for other types
        // it stays null, so nothing is written.
        byte[] bmpData = null;
        LayerDrawInfo drawInfo = null;
        try {
            JSONObject jsonAll = new JSONObject(str);
            JSONObject drawingInfoObject = jsonAll.getJSONObject("drawingInfo");
            JSONObject rendererObject = drawingInfoObject.getJSONObject("renderer");
            JSONObject symbolObject = rendererObject.getJSONObject("symbol");
            String type = symbolObject.getString("type");
            // For a picture marker, the Base64 "imageData" field becomes both the drawable icon
            // and the saved file contents.
            if ("esriPMS".equalsIgnoreCase(type)) {
                String imgDataStr = symbolObject.getString("imageData");
                bmpData = Base64.decode(imgDataStr);
                drawInfo = new LayerDrawInfo();
                drawInfo.setSymbolType(type);
                // A positive bmpSize sends the bytes through BmpTool.getBytesBmp before LayerUtil
                // turns them into a drawable; otherwise the bytes are decoded as they are.
                if (bmpSize > 0) {
                    drawInfo.icon = LayerUtil.toDrawable(BmpTool.getBytesBmp(bmpData, bmpSize));
                } else {
                    drawInfo.icon = Drawable.createFromStream(new ByteArrayInputStream(bmpData), "");
                }
                // When no drawable could be made, the method returns null and nothing is saved, so
                // callers never get a LayerDrawInfo without an icon.
                if (drawInfo.icon == null) {
                    drawInfo = null;
                    bmpData = null;
                }
            } else if ("esriSLS".equalsIgnoreCase(type)) {
                // Only solid line styles produce a result; any other line style returns null.
                if ("esriSLSSolid".equalsIgnoreCase(symbolObject.getString("style"))) {
                    drawInfo = new LayerDrawInfo();
                    drawInfo.setSymbolType(type);
                    drawInfo.setColor(toArgbHex(symbolObject.getJSONArray("color")));
                    drawInfo.setOLWidth((float) Convert.roundDouble(symbolObject.getDouble("width"),1));
                    // For style symbols, the saved file is the Gson form of drawInfo, not an
                    // image.
                    str = CommonUtil.getGson().toJson(drawInfo);
                    bmpData = str.getBytes("utf-8");
                } else {
                    AppLog.debug(this.getClass(), "[parseLayerSymbolJson]---------非esriSLSSolid的线状---暂时不处理-------");
                }
            } else if ("esriSFS".equalsIgnoreCase(type)) {
                // A fill symbol carries both a fill colour and an outline colour and width, taken
                // from the nested "outline" object.
                drawInfo = new LayerDrawInfo();
                drawInfo.setSymbolType(type);
                drawInfo.setColor(toArgbHex(symbolObject.getJSONArray("color")));
                JSONObject olObject = symbolObject.getJSONObject("outline");
                drawInfo.setOLColor(toArgbHex(olObject.getJSONArray("color")));
                drawInfo.setOLWidth((float) Convert.roundDouble(olObject.getDouble("width"), 1));
                str = CommonUtil.getGson().toJson(drawInfo);
                bmpData = str.getBytes("utf-8");
            } else if ("esriSMS".equalsIgnoreCase(type)) {
                AppLog.debug(this.getClass(), "[parseLayerSymbolJson]---------esriSMS---暂时不处理-------");
            }  else if ("esriPFS".equalsIgnoreCase(type)) {
                AppLog.debug(this.getClass(), "[parseLayerSymbolJson]---------esriPFS---暂时不处理-------");
            } else {
                AppLog.debug(this.getClass(), "[parseLayerSymbolJson]---------未知类型["+type+"]---暂时不处理-------" );
            }

            //保存作为图标文件
            if (bmpData != null && !TextUtils.isEmpty(bmpPath) && FileTool.saveData(bmpData, bmpPath)) {
                AppLog.debug(this.getClass(), "[parseLayerSymbolJson]------已保存图标至[" + bmpPath + "]------");
            }
        } catch (JSONException e) {
            // Any parse or encoding failure discards a partly filled drawInfo, so the caller gets
            // null.
            drawInfo = null;
            AppLog.error(this.getClass(), "[parseLayerJson][" + str + "]出错: " + e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            drawInfo = null;
            AppLog.error(this.getClass(), "[parseLayerJson][" + str + "]解析imageData出错: " + e.getMessage(), e);
        }
        return drawInfo;
    }

    /**
     * 方法功能描述：将颜色值数组转成Hex格式
     * @param colorArray JSONArray
     * @return
     */
    private static String toArgbHex(JSONArray colorArray) {
        // The empty string is returned if the array has fewer than four entries or holds
        // non-integer values.
        String hexStr = "";
        try {
            // Array index 3 is written first, then 0, 1 and 2, so for [r, g, b, a] the parts come
            // out in the order a, r, g, b. Each part is a hex string passed through
            // StrTool.fillLeft with width 2 and '0'.
            hexStr = "#" + StrTool.fillLeft(Integer.toHexString(colorArray.getInt(3)), 2, '0') + StrTool.fillLeft(Integer.toHexString(colorArray.getInt(0)), 2, '0') + StrTool.fillLeft(Integer.toHexString(colorArray.getInt(1)), 2, '0') + StrTool.fillLeft(Integer.toHexString(colorArray.getInt(2)), 2, '0');
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hexStr;
    }
}
