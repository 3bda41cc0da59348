/*
 * Holds one gallery picture as a preview (primary) bitmap and a full-size (secondary) bitmap, plus
 * a grid of flags marking which 256-pixel tiles have been drawn into the full one. The three
 * clearing methods differ in what they release. clearWithoutRecycle drops both references,
 * recycleAll recycles and drops both, and recycleSecondary recycles only the full-size bitmap.
 * Each resets the flags only when a secondary bitmap was present.
 */
package com.qualelin.truevision;

import android.graphics.Bitmap;

public class PictureTile {
    private int zoomLevel;
    private Bitmap primaryBitmap;
    private Bitmap secondaryBitmap;
    /**
     * Indexed [column][row], and TileBitmapUpdater sets an entry to 1 when that tile arrives. Six
     * columns of 256 (1536) cover 1392 pixels of width, and five rows (1280) cover 1040 of height.
     */
    public int[][] tileFlags;

    public PictureTile() {
        int blockWidth = 6;
        int blockHeight = 5;
        tileFlags = new int[blockWidth][blockHeight];
    }

    public Bitmap getPrimaryBitmap() {
        return this.primaryBitmap;
    }

    public void setZoomLevel(int level) {
        this.zoomLevel = level;
    }

    public void setPrimaryBitmap(Bitmap bitmap) {
        this.primaryBitmap = bitmap;
    }

    public Bitmap getSecondaryBitmap() {
        return this.secondaryBitmap;
    }

    public void setSecondaryBitmap(Bitmap bitmap) {
        this.secondaryBitmap = bitmap;
    }

    public void clearWithoutRecycle() {
        if (this.primaryBitmap != null) {
            if (!this.primaryBitmap.isRecycled()) {
            }
            this.primaryBitmap = null;
        }
        if (this.secondaryBitmap != null) {
            if (!this.secondaryBitmap.isRecycled()) {
            }
            this.secondaryBitmap = null;
            // Flags are reset only inside the secondary branch, so a tile that has just a preview
            // keeps its flags.
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    this.tileFlags[i][j] = 0;
                }
            }
        }
    }

    public void recycleAll() {
        if (this.primaryBitmap != null) {
            if (!this.primaryBitmap.isRecycled()) {
                this.primaryBitmap.recycle();
            }
            this.primaryBitmap = null;
        }
        if (this.secondaryBitmap != null) {
            if (!this.secondaryBitmap.isRecycled()) {
                this.secondaryBitmap.recycle();
            }
            this.secondaryBitmap = null;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    this.tileFlags[i][j] = 0;
                }
            }
        }
    }

    public void recycleSecondary() {
        if (this.secondaryBitmap != null) {
            if (!this.secondaryBitmap.isRecycled()) {
                this.secondaryBitmap.recycle();
            }
            this.secondaryBitmap = null;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    this.tileFlags[i][j] = 0;
                }
            }
        }
    }
}
