/*
 * Stand-in support: what every overlay of the map SDK stand-in shares (its map, draw order, removal).
 * Not a type of the real SDK's public API.
 */
package com.qualelin.api.maps.model;

public abstract class Overlay {
    /** The map that holds this overlay; it drops the overlay from its lists on remove(). */
    public interface Host {
        void removeOverlay(Overlay o);

        LatLng fromScreen(int x, int y);

        LatLng target();

        void invalidate();

        long nextOrder();
    }

    protected final Host host;
    float zIndex;
    long order;
    private volatile boolean removed;

    protected Overlay(Host host, float zIndex) {
        this.host = host;
        this.zIndex = zIndex;
        this.order = host.nextOrder();
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Insertion or setToTop order; with zIndex it orders drawing and hit tests. */
    public long getOrder() {
        return order;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the overlay off the map; calling it again does nothing. */
    public void remove() {
        if (removed) return;
        removed = true;
        host.removeOverlay(this);
        host.invalidate();
    }
}
