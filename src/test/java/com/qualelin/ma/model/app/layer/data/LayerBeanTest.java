package com.qualelin.ma.model.app.layer.data;

import com.qualelin.ma.model.app.layer.LayerType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The overlay type of a layer: set explicitly (GeoServer) or derived from the ArcGIS geometry type. */
public class LayerBeanTest {

    private static LayerType typeOf(String geometryType) {
        LayerBean b = new LayerBean();
        b.setGeometryType(geometryType);
        return b.getOverlayType();
    }

    @Test
    public void overlayTypeFollowsGeometryTypeUnlessSet() {
        assertEquals(LayerType.POINT, typeOf("esriGeometryPoint"));
        assertEquals(LayerType.LINE, typeOf("esriGeometryPolyline"));
        assertEquals(LayerType.FACE, typeOf("esriGeometryPolygon"));
        assertEquals(LayerType.UNKNOW, typeOf(null));
        LayerBean b = new LayerBean();
        b.setGeometryType("esriGeometryPoint");
        b.setOverlayType(LayerType.UNKNOW);
        assertEquals(LayerType.UNKNOW, b.getOverlayType());
    }
}
