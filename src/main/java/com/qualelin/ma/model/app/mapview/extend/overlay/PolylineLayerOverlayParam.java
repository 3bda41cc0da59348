/*
 * Draws each polygon item of a layer as an outline-only polyline on the map and maps taps on those
 * polylines back to their item. addOverlay first removes any polylines left from an earlier call.
 * It then builds one PolylineOptions per item, taking colour and width from the inherited paints.
 * The resulting Polyline objects are kept in polylines in the same order as polygonList, and
 * onMapClick relies on that shared indexing. removeOverlay takes the objects off the map but keeps
 * the list instance for the next add.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.Paint;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Polyline;
import com.qualelin.api.maps.model.PolylineOptions;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.overlay.PolygonOP;
import com.qualelin.ma.model.app.mapview.util.POIBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class PolylineLayerOverlayParam extends PolygonOP<LayerItemPolygonBean> implements
		IOverlayControl {

	/**
	 * Map objects from the last addOverlay, index-aligned with polygonList; null until the first
	 * add with a non-empty list.
	 */
	private List<Polyline> polylines;

	public PolylineLayerOverlayParam(String key,
			List<LayerItemPolygonBean> polygonList) {
		// No marker drawable is passed, and LayerType.FACE makes the superclass defaults a
		// translucent fill paint followed by a stroke paint.
		super(key, null, polygonList, LayerType.FACE);
	}

	@Override
	public Object getOverlay() {

		return null;
	}

	@Override
	public boolean removeOverlay(MapController mapcontroler) {
		if (polylines != null) {
			for (Polyline polyline : polylines) {
				polyline.remove();
			}
			// The list is emptied rather than nulled, so addOverlay reuses the same instance.
			polylines.clear();
		}
		return true;
	}

	@Override
	public boolean addOverlay(MapController mapcontroler) {
		boolean isSuccessed = false;

		// A null or empty list returns false and leaves any polylines already on the map
		// untouched.
		if (polygonList != null && !polygonList.isEmpty()) {
			if (polylines != null) {
				removeOverlay(mapcontroler);
			}

			if (polylines == null) {
				polylines = new ArrayList<Polyline>(polygonList.size());
			}

			List<Paint> paints = this.getPaints();

			// Colour and width come from the first stroke-style paint (the border), falling back to
			// the first paint when there is none.
			Paint linePaint = getLinePaint(paints);
			for (int i = 0; i < polygonList.size(); i++) {
				// one polyline per item, so points of earlier items are not carried over
				PolylineOptions polylineOptions = new PolylineOptions().color(
						linePaint.getColor()).width(linePaint.getStrokeWidth());
				LayerItemPolygonBean polygon = polygonList.get(i);
				polylineOptions.addAll(this.getPoints(polygon));

				Polyline polyline = mapcontroler.addPolyline(polylineOptions);
				polylines.add(polyline);

			}
			isSuccessed = true;
		}

		return isSuccessed;
	}

	private Paint getLinePaint(List<Paint> paints) {
		for (Paint paint : paints) {
			if (paint.getStyle() == Paint.Style.STROKE) {
				return paint;
			}
		}
		// With no STROKE paint the first paint is used, so the list must hold at least one paint.
		return paints.get(0);
	}

	private Iterable<LatLng> getPoints(LayerItemPolygonBean polygon) {
		double[][] pts = polygon.getPts();
		List<LatLng> points = new ArrayList<LatLng>(pts.length);
		for (double[] ds : pts) {
			// Each row is stored as [x, y] with longitude first, while LatLng takes latitude
			// first; a row {116.4, 39.9} becomes LatLng(39.9, 116.4).
			LatLng latLng = new LatLng(ds[1], ds[0]);
			points.add(latLng);
		}
		return points;
	}

	@Override
	public POIBean getTag(int index) {
		// Indexes past the last item return null instead of reaching polygonList.get.
		if (polygonList == null || index > polygonList.size() - 1) {
			return null;
		}
		return POIBeanUtil.parse(polygonList.get(index));
	}

	@Override
	public POIBean onMapClick(LatLng latLng, Object obj) {
		if (obj == null || polylines == null || polylines.isEmpty())
			return null;
		for (int i = 0; i < this.polylines.size(); i++) {
			// The comparison is by identity, so obj must be the exact Polyline instance that
			// addPolyline returned; its position i selects the matching item.
			if (polylines.get(i) == obj) {
				return POIBeanUtil.parse(polygonList.get(i));
			}
		}
		return null;
	}

}
