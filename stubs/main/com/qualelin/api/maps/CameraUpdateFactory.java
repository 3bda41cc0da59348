/*
 * Stand-in for the map SDK's CameraUpdateFactory.
 */
package com.qualelin.api.maps;

import com.qualelin.api.maps.model.CameraPosition;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(latLng, c.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom + 1);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom - 1);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    /** Centres the bounds and picks the largest zoom at which they fit the view less the padding (size 0: centre only). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                double[] sw = Projection.world(b.southwest, 0), ne = Projection.world(b.northeast, 0);
                double[] mid = {(sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2};
                LatLng centre = Projection.unworld(mid[0], mid[1], 0);
                int aw = w - 2 * padding, ah = h - 2 * padding;
                if (aw <= 0 || ah <= 0) return new CameraPosition(centre, c.zoom);
                double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(ne[1] - sw[1]);
                float zoom = MapController.MAX_ZOOM;
                if (dx > 0 || dy > 0) {
                    double z = Math.min(dx > 0 ? log2(aw / dx) : 99, dy > 0 ? log2(ah / dy) : 99);
                    zoom = (float) Math.min(MapController.MAX_ZOOM, z);
                }
                return new CameraPosition(centre, zoom);
            }
        };
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
