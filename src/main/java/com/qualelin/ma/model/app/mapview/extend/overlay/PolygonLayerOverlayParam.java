/*
 * Draws each polygon item of a face layer as a filled map polygon and answers map clicks by
 * finding which drawn polygon contains the point. The fill color comes from the first inherited
 * paint, and the outline color and width from the second. Drawn polygons are kept in the same
 * order as polygonList, and onMapClick relies on that shared order. removeOverlay empties the list
 * but keeps it for reuse.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.Paint;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Polygon;
import com.qualelin.api.maps.model.PolygonOptions;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.overlay.PolygonOP;
import com.qualelin.ma.model.app.mapview.util.POIBeanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层面
 */
public class PolygonLayerOverlayParam extends PolygonOP<LayerItemPolygonBean> implements IOverlayControl {
    /**
     * 标注集合
     */
    private List<Polygon> polygons;

    public PolygonLayerOverlayParam(String layerName, List<LayerItemPolygonBean> beanList) {
        super(layerName, null, beanList, LayerType.FACE);
    }

    @Override
    public POIBean getTag(int idx) {
        // Reads straight from polygonList rather than from the drawn shapes, so it works before
        // addOverlay and builds a new POIBean on every call.
        if (polygonList == null || idx > polygonList.size() - 1) {
            return null;
        }
        return POIBeanUtil.parse(polygonList.get(idx));
    }

    @Override
    public Object getOverlay() {
        return null;
    }

    @Override
    public boolean addOverlay(MapController control) {
        if (polygonList == null || polygonList.isEmpty()) {
            return false;
        }
        if (polygons != null) {
            removeOverlay(control);
        }
        if (polygons == null) {
            polygons = new ArrayList<>(polygonList.size());
        }

        // getPaints must hold at least two entries: index 0 gives the fill color, and index 1
        // gives the outline color and width.
        List<Paint> paints = getPaints();
        Paint fPaint = paints.get(0);
        Paint bPaint = paints.get(1);
        for (int i = 0; i < polygonList.size(); i++) {
            // 每个面使用独立的选项，避免坐标累加到后续的面
            PolygonOptions polygonOptions =
                    new PolygonOptions().fillColor(fPaint.getColor()).strokeColor(bPaint.getColor())
                            .strokeWidth(bPaint.getStrokeWidth());
            LayerItemPolygonBean curLIPoBean = polygonList.get(i);
            polygonOptions.addAll(getPoints(curLIPoBean));
            Polygon curPolygon = control.addPolygon(polygonOptions);
            polygons.add(curPolygon);
        }
        return true;
    }

    @Override
    public POIBean onMapClick(LatLng latLng, Object controller) {
        if (latLng == null || polygons == null || polygons.isEmpty()) {
            return null;
        }
        for (int i = 0; i < polygons.size(); i++) {
            // The first polygon in list order that contains the point wins, so where shapes
            // overlap the earlier item is returned; index i maps back to polygonList item i, which
            // holds only while polygonList is unchanged since addOverlay.
            if (polygons.get(i).contains(latLng)) {
                LayerItemPolygonBean curLIPoBean = polygonList.get(i);
                return POIBeanUtil.parse(curLIPoBean);
            }
        }
        return null;
    }

    @Override
    public boolean removeOverlay(MapController control) {
        if (polygons != null) {
            for (Polygon curPolygon : polygons) {
                curPolygon.remove();
            }
            polygons.clear();
        }
        return true;
    }

    /**
     * @return 坐标集合
     */
    private Iterable<LatLng> getPoints(LayerItemPolygonBean polygonBean) {
        // Each point is {longitude, latitude}; e.g. {120.1, 30.2} becomes LatLng(30.2, 120.1).
        double[][] points = polygonBean.getPts();
        List<LatLng> ps = new ArrayList<>(points.length);
        for (double[] point : points) {
            ps.add(new LatLng(point[1], point[0]));
        }
        return ps;
    }
}
