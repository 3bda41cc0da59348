/*
 * Keeps one Android Bitmap with its width and height, which setBitmap re-reads from each bitmap it
 * installs so the cached sizes follow every replacement. rotate and resize clear the old reference
 * through recycleBitmap and install a new bitmap via setBitmap; copy and clone wrap the current
 * bitmap in a new holder.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.qualelin.panorama.structs.Size;

public class BitmapHolder {
    private Bitmap bitmap;
    private int height;
    private int width;

    public BitmapHolder() {
        resize(Size.of(0, 0));
    }

    public BitmapHolder(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public static BitmapHolder wrap(Bitmap bitmap) {
        return new BitmapHolder(bitmap);
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Only multiples of 90, negatives included, are applied; other angles leave the holder as is
     * and still return it. Turning a 200x100 bitmap by 90 gives 100x200, and setBitmap updates the
     * cached sizes.
     */
    public BitmapHolder rotate(int degrees) {
        if (degrees % 90 == 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(getBitmap(), 0, 0, getBitmap().getWidth(), getBitmap().getHeight(), matrix, true);
            recycleBitmap();
            setBitmap(rotated);
        }
        return this;
    }

    public void resize(Size size) {
        recycleBitmap();
        setBitmap(Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888));
    }

    public int getHeight() {
        return this.height;
    }

    public void setBitmap(Bitmap source) {
        this.width = source.getWidth();
        this.height = source.getHeight();
        this.bitmap = Bitmap.createBitmap(source, 0, 0, this.width, this.height);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Bitmap peekBitmap() {
        return this.bitmap;
    }

    public BitmapHolder copy() {
        return wrap(getBitmap());
    }

    protected void recycleBitmap() {
        this.bitmap = null;
    }

    @Override
    protected void finalize() throws Throwable {
        recycleBitmap();
        super.finalize();
    }
}
