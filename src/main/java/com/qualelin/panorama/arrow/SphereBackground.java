/*
 * Draws one textured sphere of radius 1.10 with the GLUES quadric helpers, binding the first
 * texture in the inherited list, and uploads bitmaps into that list. initList must run first so
 * the list exists, and gl must be set before drawing.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;

import com.qualelin.panorama.opengl.GLUES;
import com.qualelin.panorama.opengl.SphereMesh;

import javax.microedition.khronos.opengles.GL10;

public class SphereBackground extends TextureStore {
    private Integer slices;
    private int[] textureIds;

    public SphereBackground() {
    }

    /**
     * Creates and deletes a new quadric on every call; with no stored texture the sphere is drawn
     * with whatever texture is already bound.
     */
    public void drawSphere() {
        synchronized(this.lock) {
            GL10 gl = this.gl;
            gl.glPushMatrix();
            SphereMesh quadric = GLUES.createQuadric();
            GLUES.setQuadricStyle(quadric, 100000);
            GLUES.setQuadricTexture(quadric, true);
            gl.glEnable(3553);
            if (this.textures.size() > 0) {
                gl.glBindTexture(3553, this.textures.get(0).getTextureId());
            }

            GLUES.drawSphere(gl, quadric, 1.10F, 30, 40);
            GLUES.deleteQuadric(quadric);
            gl.glDisable(3553);
            gl.glPopMatrix();
        }
    }

    /**
     * Recycles the bitmap after upload, so the caller must not use it afterwards; the holder goes
     * straight into the list with origin 0,0.
     */
    public void loadBitmap(Bitmap bitmap) {
        synchronized(this.lock) {
            this.textureIds = this.uploadTexture(this.gl, bitmap);

            try {
                TextureHolder holder = TextureHolder.create(this.textureIds, 0, 0);
                holder.setGL(this.gl);
                this.textures.add(holder);
                bitmap.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void initList() {
        super.initList();
        this.slices = 30;
    }
}
