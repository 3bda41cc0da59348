/*
 * Stand-in for the map SDK's CameraUpdate: a change of the camera, applied by MapController.
 */
package com.qualelin.api.maps;

import com.qualelin.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this update, given the current one and the view size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
}
