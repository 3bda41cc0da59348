/*
 * Uploads bitmaps as separate textures and keeps each one, with its width and height, in the
 * inherited TextureStore list.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;

public class SpriteTexture extends TextureStore {
    private float scale = 1.0F;
    private Integer count;
    private int width = 5;
    private int height = 10;

    public SpriteTexture() {
    }

    /**
     * Goes through addTexture rather than the list directly, so ready is recomputed after each
     * sprite; an exception while wrapping is printed and the sprite is not added.
     */
    public void addSprite(Bitmap bitmap, int width, int height) {
        synchronized(this.lock) {
            int[] textureIds = this.uploadTexture(this.gl, bitmap);

            try {
                TextureHolder holder = TextureHolder.create(textureIds, width, height);
                holder.setGL(this.gl);
                holder.setSize(width, height);
                this.addTexture(holder);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void initList() {
        super.initList();
        this.count = 30;
    }
}
