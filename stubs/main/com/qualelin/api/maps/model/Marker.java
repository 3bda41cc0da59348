/*
 * Stand-in for the map SDK's Marker: an icon at a position (or pinned to a screen pixel), with title, snippet,
 * a user object and an info window flag.
 */
package com.qualelin.api.maps.model;

public class Marker extends Overlay {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private String snippet;
    private final float anchorU, anchorV;
    private final boolean draggable;
    private Object object;
    private int[] pinnedPx;
    private boolean infoWindowShown;

    public Marker(Host host, MarkerOptions o) {
        super(host, o.zIndex);
        position = o.position;
        icon = o.icon;
        title = o.title;
        snippet = o.snippet;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        draggable = o.draggable;
    }

    /** The given position; for a marker pinned to a pixel, the lat/lng under that pixel now; else the map centre. */
    public LatLng getPosition() {
        int[] px = pinnedPx;
        if (px != null) return host.fromScreen(px[0], px[1]);
        if (position != null) return position;
        return host.target();
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        pinnedPx = null;
        host.invalidate();
    }

    /** Pins the marker to a screen pixel: it stays there while the map moves under it. */
    public void setPositionByPixels(int x, int y) {
        pinnedPx = new int[]{x, y};
        host.invalidate();
    }

    public boolean isPinned() {
        return pinnedPx != null;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        host.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setToTop() {
        order = host.nextOrder();
        host.invalidate();
    }
}
