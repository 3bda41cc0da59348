/*
 * Holds the GL texture id array for one uploaded bitmap together with an origin, a size, a
 * visibility flag and its GL context; getTextureId reads only the first id.
 */
package com.qualelin.panorama.arrow;

import javax.microedition.khronos.opengles.GL10;

public class TextureHolder {
    private int width;
    private int height;
    private GL10 gl;
    private int originX;
    private int originY;
    public int[] textureIds = new int[1];
    private boolean visible = true;

    /**
     * Keeps the given array itself, so later writes to it by the caller show through getTextureId.
     */
    public TextureHolder(int[] textureIds, int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
        this.textureIds = textureIds;
    }

    public static TextureHolder create(int[] textureIds, int originX, int originY) {
        TextureHolder holder = new TextureHolder(textureIds, originX, originY);
        return holder;
    }

    public int getWidth() {
        return this.width;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getHeight() {
        return this.height;
    }

    public int getTextureId() {
        return this.textureIds[0];
    }

    @Override
    protected void finalize() throws Throwable {
        this.textureIds = null;
        super.finalize();
    }
}
