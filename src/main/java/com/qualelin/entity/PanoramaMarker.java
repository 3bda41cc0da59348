package com.qualelin.entity;

import android.graphics.Bitmap;

import com.qualelin.TV.Station.Marker;

/** A marker shown in the panorama with its own icon. */
public class PanoramaMarker extends Marker {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
