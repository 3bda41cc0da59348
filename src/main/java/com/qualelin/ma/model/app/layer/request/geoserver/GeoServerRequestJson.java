/*
 * Turns GeoServer REST and WFS JSON responses into the app's layer and feature beans. Each parser
 * catches JSONException, logs it, and falls back to an empty or partial list, -1, an empty string
 * or null. parseFeature is shared by the point-list parser and the layer-name parser, while
 * polygons are parsed inline with a bounding box and section offsets. Two private parsers, for
 * full layer info and for a layer's display name, are reached only through specialAction. It picks
 * them by the Action constants and reads "json" and "layerCode" from the bundle.
 */
package com.qualelin.ma.model.app.layer.request.geoserver;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.request.LayerRequestJson;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.media.BmpTool;
import com.qualelin.ma.model.javatool.common.Base64;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoServerRequestJson extends LayerRequestJson {
	/**
	 * Action keys are compared case-insensitively in specialAction, so callers may pass them in
	 * any case.
	 */
	public static final String Action_ParseLayerNameJson = "ParseLayerNameJson";
	public static final String Action_ParseLayerJson = "ParseLayerJson";

	public GeoServerRequestJson(DataConfig dataConfig) {
		super(dataConfig);
	}

	@Override
	public List<LayerBean> parseLayerListJson(String json) {
		List<LayerBean> layerList = new ArrayList<LayerBean>();
		try {
			JSONObject obj = new JSONObject(json);
			// Expects the REST shape {featureTypes:{featureType:[...]}}. A failure part-way
			// through keeps the layers already added instead of discarding them.
			JSONArray arr = obj.getJSONObject("featureTypes").getJSONArray("featureType");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				LayerBean layerBean = new LayerBean();
				layerBean.setCode(item.getString("name"));// 层名即为层编码
				// The description holds the href of the layer's detail resource, not
				// human-readable text.
				layerBean.setDescription(item.getString("href"));
				layerList.add(layerBean);
			}
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerListJson][" + json + "]出错: " + ex.getMessage(), ex);
		}

		return layerList;
	}

	/**
	 * Reads one featureType from the per-layer REST response. A disabled layer yields null, and so
	 * does any JSON error.
	 */
	private LayerBean parseLayerJson(String json) {
		LayerBean layerBean = null;
		try {
			JSONObject obj = new JSONObject(json);
			obj = obj.getJSONObject("featureType");

			if (!obj.getBoolean("enabled")) {
				return null;
			}

			layerBean = new LayerBean();
			layerBean.setCode(obj.getString("name"));
			layerBean.setName(obj.getString("title"));
			layerBean.setType("Feature Layer");
			JSONArray arr = obj.getJSONObject("attributes").getJSONArray("attribute");
			List<String> propertyCols = new ArrayList<String>();
			// An empty attribute array skips all checks, which leaves the type as Feature Layer
			// with no overlay type set.
			if (arr != null && arr.length() > 0) {
				boolean hasCode = false;
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					String col = item.getString("name");
					propertyCols.add(col);
					// The geometry column is matched as "geom" in any case, and its lowercased
					// binding class name picks the overlay type. For example, a binding ending in
					// ".multipolygon" becomes FACE, while a single polygon or single linestring
					// falls through to UNKNOW.
					if (col.equalsIgnoreCase("geom")) {
						String type = item.getString("binding").toLowerCase();
						layerBean.setGeometryType(type);
						if (type.endsWith(".point")) {
							layerBean.setOverlayType(LayerType.POINT);
						} else if (type.endsWith(".multilinestring")) {
							layerBean.setOverlayType(LayerType.LINE);
						} else if (type.endsWith(".multipolygon")) {
							layerBean.setOverlayType(LayerType.FACE);
						} else {
							layerBean.setOverlayType(LayerType.UNKNOW);
						}
					} else if (col.equalsIgnoreCase(dataConfig.LayerServer_Col_ObjCode)) {
						hasCode = true;
					}
				}
				// Without the configured object-code column, the layer becomes Special/UNKNOW,
				// which overrides any type chosen from the geometry.
				if (!hasCode) {
					layerBean.setType("Special");
					layerBean.setOverlayType(LayerType.UNKNOW);
				}
			}
			layerBean.setPropertyCols(propertyCols);
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerJson][" + json + "]出错: " + ex.getMessage(), ex);
			layerBean = null;
		}

		return layerBean;
	}

	@Override
	public int parseLayerItemCountJson(String json) {
		// -1 signals a parse failure or a missing totalFeatures key.
		int count = -1;
		try {
			JSONObject obj = new JSONObject(json);
			count = obj.getInt("totalFeatures");
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerItemCountJson][" + json + "]出错: " + ex.getMessage(), ex);
		}
		return count;
	}

	/**
	 * Only the first feature is parsed, through parseFeature, and its name is taken. An empty
	 * features array throws JSONException and yields null, as does a feature that parseFeature
	 * rejects.
	 */
	private String parseLayerNameJson(String json, String layerCode) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONArray("features");
			LayerItemPointBean item = this.parseFeature(arr.getJSONObject(0), layerCode);
			if (item != null) {
				return item.getName();
			}
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerNameJson][" + json + "]出错: " + ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public List<LayerItemPointBean> parseLayerItemPointJson(String json, String layerCode) {
		List<LayerItemPointBean> itemList = new ArrayList<LayerItemPointBean>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONArray("features");
			for (int i = 0; i < arr.length(); i++) {
				LayerItemPointBean item = this.parseFeature(arr.getJSONObject(i), layerCode);
				if (item != null) {
					itemList.add(item);
				}
			}
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerItemPointJson][" + json + "]出错: " + ex.getMessage(), ex);
		}
		return itemList;
	}

	private LayerItemPointBean parseFeature(JSONObject objFeature, String layerCode) {
		LayerItemPointBean item = null;
		try {
			item = new LayerItemPointBean();

			// The feature id is expected as the layer code, one separator character, then a
			// number. For example, with layerCode "roads" and id "roads.42", the substring from
			// index 6 is "42", giving ID 42; 0 is passed to Convert.parseInt as the fallback.
			item.setID(Convert.parseInt(objFeature.getString(dataConfig.LayerServer_Col_ObjectID).substring(layerCode.length() + 1), 0));

			JSONObject objProerty = objFeature.getJSONObject("properties");
			// The whole properties object is kept as a JSON string, and code and name are also
			// copied out of it.
			item.setProperty(objProerty.toString());

			item.setCode(objProerty.getString(dataConfig.LayerServer_Col_ObjCode));
			item.setName(objProerty.getString(dataConfig.LayerServer_Col_ObjName));

			JSONObject objGeo = objFeature.getJSONObject("geometry");
			if (objGeo != null) {
				JSONArray objCoord = objGeo.getJSONArray("coordinates");
				// The first two coordinates are read as x and y, which fits a point geometry. The
				// grid cell then comes from the configured grid tool.
				item.setCoordX(objCoord.getDouble(0));
				item.setCoordY(objCoord.getDouble(1));
				item.setGrid(dataConfig.getGridTool().getGrid(item.getCoordX(), item.getCoordY()));
			}

			item.setLayerCode(layerCode);
		} catch (JSONException ex) {
			// Any missing key discards the whole feature instead of keeping a partly filled item.
			AppLog.error(getClass(), "[parseFeature][" + layerCode + "]出错: " + ex.getMessage(), ex);
			item = null;
		}
		return item;
	}

	@Override
	public List<LayerItemPolygonBean> parseLayerItemPolygonJson(String json, String layerCode) {
		List<LayerItemPolygonBean> itemList = new ArrayList<LayerItemPolygonBean>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONArray("features");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject objFeature = arr.getJSONObject(i);
				LayerItemPolygonBean item = new LayerItemPolygonBean();

				item.setID(Convert.parseInt(objFeature.getString(dataConfig.LayerServer_Col_ObjectID).substring(layerCode.length() + 1), 0));

				JSONObject objProerty = objFeature.getJSONObject("properties");
				item.setProperty(objProerty.toString());

				item.setCode(objProerty.getString(dataConfig.LayerServer_Col_ObjCode));
				item.setName(objProerty.getString(dataConfig.LayerServer_Col_ObjName));

				JSONObject objGeo = objFeature.getJSONObject("geometry");

				String type = objGeo.getString("type");

				JSONArray objCoord = objGeo.getJSONArray("coordinates");
				// For a MultiPolygon, only the first polygon's rings are kept.
				if ("MultiPolygon".equalsIgnoreCase(type)) {
					objCoord = objCoord.getJSONArray(0);
				}

				// The section count is the number of rings; each ring is one section.
				item.setSectionCount(objCoord.length());

				double minX = Double.MAX_VALUE;
				double minY = Double.MAX_VALUE;
				// -Double.MAX_VALUE is the lowest finite double, whereas Double.MIN_VALUE is the
				// smallest positive one and would break the max tracking for negative coordinates.
				double maxX = -Double.MAX_VALUE;
				double maxY = -Double.MAX_VALUE;

				int[] sectionIds = new int[objCoord.length()];
				List<DPoint> pts = new ArrayList<DPoint>();
				for (int j = 0; j < objCoord.length(); j++) {
					JSONArray objPts = objCoord.getJSONArray(j);
					// Each ring's start offset into the flat pts list is recorded. For example,
					// rings of 5 and 4 points give sectionIds [0, 5] and 9 points in total.
					sectionIds[j] = pts.size();
					for (int k = 0; k < objPts.length(); k++) {
						double x = objPts.getJSONArray(k).getDouble(0);
						double y = objPts.getJSONArray(k).getDouble(1);
						pts.add(new DPoint(x, y));

						if (x < minX) {
							minX = x;
						}
						if (x > maxX) {
							maxX = x;
						}
						if (y < minY) {
							minY = y;
						}
						if (y > maxY) {
							maxY = y;
						}
					}
				}

				// A zero-width or zero-height extent is widened by 1 so the box has a size. For
				// example, all x equal to 10 gives minX 10, maxX 11 and a center x of 10.5.
				if (minX == maxX) {
					maxX += 1;
				}
				if (minY == maxY) {
					maxY += 1;
				}
				// The anchor point is the bounding-box center, not the polygon centroid.
				item.setCoordX((minX + maxX) / 2);
				item.setCoordY((minY + maxY) / 2);
				item.setGrid(dataConfig.getGridTool().getGrid(item.getCoordX(), item.getCoordY()));

				item.setMinX(minX);
				item.setMinY(minY);
				item.setMaxX(maxX);
				item.setMaxY(maxY);
				item.setPts(pts);
				item.setSectionIdxs(sectionIds);
				item.setLayerCode(layerCode);
				itemList.add(item);
			}
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerItemPolygonJson][" + json + "]出错: " + ex.getMessage(), ex);
		}
		return itemList;
	}

	@Override
	public LayerDrawInfo parseLayerSymbolJson(String json, String savePath, int adjustSize) {
		LayerDrawInfo layerDrawInfo = null;
		try {
			byte[] imageData = null;
			JSONObject obj = new JSONObject(json);
			if (obj.has("imageData")) {
				String temp = obj.getString("imageData");
				if (temp != null && temp.length() > 0) {
					imageData = Base64.decode(temp);
					layerDrawInfo = new LayerDrawInfo();
					layerDrawInfo.setSymbolType("esriPMS");
					if (adjustSize > 0) {
						layerDrawInfo.icon = LayerUtil.toDrawable(BmpTool.getBytesBmp(imageData, adjustSize));
					} else {
						layerDrawInfo.icon = Drawable.createFromStream(new ByteArrayInputStream(imageData), "");
					}
					if (layerDrawInfo.icon == null) {
						layerDrawInfo = null;
						imageData = null;
					}
				}
			} else {
				layerDrawInfo = CommonUtil.getGson().fromJson(json, LayerDrawInfo.class);
				if (layerDrawInfo != null) {
					imageData = json.getBytes("utf-8");
				}
			}

			// Saving happens only with data and a non-empty path, and a failed save leaves the
			// returned result unchanged.
			if (imageData != null && !TextUtils.isEmpty(savePath) && FileTool.saveData(imageData, savePath)) {
				AppLog.debug(getClass(), "[parseLayerSymbolJson]------已保存图标至[" + savePath + "]------");
			}

		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseLayerJson][" + json + "]出错: " + ex.getMessage(), ex);
		} catch (UnsupportedEncodingException ex) {
			AppLog.error(getClass(), "[parseLayerJson][" + json + "]解析imageData出错: " + ex.getMessage(), ex);
			layerDrawInfo = null;
		}
		return layerDrawInfo;
	}

	@Override
	public String parseItemPropertyJson(String json) {
		// An empty string, not null, is returned when parsing fails.
		String property = "";
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONArray("features");
			JSONObject objFeature = arr.getJSONObject(0);// 第一个要素

			JSONObject objProerty = objFeature.getJSONObject("properties");
			property = objProerty.toString();
		} catch (JSONException ex) {
			AppLog.error(getClass(), "[parseItemPropertyJson][" + json + "]出错: " + ex.getMessage(), ex);
		}
		return property;
	}

	@Override
	public Object specialAction(String action, Bundle bundle) {
		if (Action_ParseLayerNameJson.equalsIgnoreCase(action)) {
			return this.parseLayerNameJson(bundle.getString("json"), bundle.getString("layerCode"));
		} else if (Action_ParseLayerJson.equalsIgnoreCase(action)) {
			return this.parseLayerJson(bundle.getString("json"));
		}
		return null;
	}
}
