package com.qualelin.TV.listener;

/** State changes of the shown image. */
public interface StateChangeListener {
    void onImageStateChanged(boolean ok, String imageId);

    void onImageIdChanged(String imageId);

    void onYawChanged(double yaw);

    void onZoomChanged(double zoom);
}
