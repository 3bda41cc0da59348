/*
 * Draws layer point items as markers and attaches to each marker a POIBean built from its item. An
 * item with its own bitmap uses it, and the rest share a default icon. Markers are kept in poiList
 * order so getTag can return the bean behind a given index. removeOverlay takes them off the map
 * but keeps the emptied list for the next addOverlay.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.BitmapDescriptor;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.extend.R;
import com.qualelin.ma.model.app.mapview.overlay.POIListOP;
import com.qualelin.ma.model.app.mapview.util.POIBeanUtil;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.media.BmpTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层标注
 */
public class PointLayerOverlayParam<T extends LayerItemPointBean> extends POIListOP<T> implements IOverlayControl {

    /**
     * Created on the first addOverlay and reused afterwards, since removeOverlay only empties it.
     */
    private List<Marker> markers;


    public PointLayerOverlayParam(String layerName, Drawable defaultMarker, List<T> poiList) {
        super(layerName, defaultMarker, poiList);
    }

    @Override
    public POIBean getTag(int idx) {
        if (markers == null || idx > markers.size() - 1) {
            return null;
        }
        // Returns the bean attached during addOverlay; null when idx is past the end or nothing
        // has been drawn yet.
        return (POIBean) markers.get(idx).getObject();
    }

    @Override
    public POIBean onMapClick(LatLng latLng, Object controller) {
        return null;
    }

    @Override
    public Object getOverlay() {
        return null;
    }

    @Override
    public boolean addOverlay(MapController control) {
        // Null or empty input returns false and leaves any existing markers on the map.
        if (poiList == null || poiList.isEmpty()) {
            return false;
        }
        if (markers != null) {
            removeOverlay(control);
        }
        // Still needed after the removal above, because only the first call finds the list null.
        if (markers == null) {
            markers = new ArrayList<>(poiList.size());
        }
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor defaultIcon;
        // A missing or non-bitmap default drawable falls back to a built-in icon scaled to one
        // fifteenth of the screen width; e.g. 1080 pixels and a 36-pixel icon give 1080 / 15 / 36
        // = 2.0. A BitmapDrawable is used at its own size.
        if (defaultMarker == null || !(defaultMarker instanceof BitmapDrawable)) {
            Bitmap bmpSrc = BitmapFactory.decodeResource(UIUtils.getResources(), R.drawable.model_mapview_ic_puzzle_default);
            float scale = (float) (MApp.screenWidth / 15f / bmpSrc.getWidth());
            defaultIcon = BitmapDescriptorFactory.fromBitmap(BmpTool.scaleSmallBmp(bmpSrc, scale));
        } else {
            Bitmap icon = ((BitmapDrawable) defaultMarker).getBitmap();
            defaultIcon = BitmapDescriptorFactory.fromBitmap(icon);
        }
        for (int i = 0; i < poiList.size(); i++) {
            LayerItemPointBean curLIPtBean = poiList.get(i);
            Drawable lipMarker = curLIPtBean.getMarker();
            // An item's own bitmap marker replaces the default icon for this item only.
            if (lipMarker != null && lipMarker instanceof BitmapDrawable) {
                Bitmap icon = ((BitmapDrawable) lipMarker).getBitmap();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            } else {
                markerOptions.icon(defaultIcon);
            }
            // The reused MarkerOptions gets its icon, position and anchor again on each pass, so
            // no item inherits another item's settings.
            markerOptions.position(new LatLng(curLIPtBean.getCoordY(), curLIPtBean.getCoordX())).anchor(0.5f, 0.5f);
            Marker curMarker = control.addMarker(markerOptions);
            curMarker.hideInfoWindow();
            // The attached bean is built by POIBeanUtil from the item; if it has no marker
            // drawable it takes the layer's default, which may itself be null, and its type is set
            // to LAYERITEM.
            POIBean curPoi = POIBeanUtil.parse(curLIPtBean);
            if (curPoi.getMarker() == null) {
                curPoi.setMarker(defaultMarker);
            }
            curPoi.setType("LAYERITEM");
            curMarker.setObject(curPoi);
            markers.add(curMarker);
        }
        return true;
    }

    @Override
    public boolean removeOverlay(MapController control) {
        if (markers != null) {
            for (Marker curMarker : markers) {
                curMarker.remove();
            }
            markers.clear();
        }
        return true;
    }
}
