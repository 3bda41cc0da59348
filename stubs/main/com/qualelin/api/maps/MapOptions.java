/*
 * Stand-in for the map SDK's MapOptions (view options; only stored).
 */
package com.qualelin.api.maps;

public class MapOptions {
    boolean compassEnabled = true, zoomControlsEnabled = true;

    public MapOptions compassEnabled(boolean b) {
        compassEnabled = b;
        return this;
    }

    public MapOptions zoomControlsEnabled(boolean b) {
        zoomControlsEnabled = b;
        return this;
    }
}
