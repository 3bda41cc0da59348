package com.qualelin.core;

import android.graphics.Bitmap;

/**
 * Lookup of locally cached online images and tiles (type 2 = online). Nothing stores into this
 * cache, so every lookup misses and the images are fetched from the server.
 */
public class AppConfig2 {
    public boolean isImageCached(String imageId, int row, int col, int zoom, int type) {
        return false;
    }

    public Bitmap getCachedImage(String imageId, int row, int col, int zoom, int type) {
        return null;
    }
}
