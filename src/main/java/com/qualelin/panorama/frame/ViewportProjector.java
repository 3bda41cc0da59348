/*
 * Maps model-space points to window coordinates the way GL does, using the projection and
 * model-view matrices held in GlMatrices and a viewport that the renderer's onSurfaceChanged sets.
 * PanoramaRenderer calls applyMatrices and restoreMatrices every frame; both invalidate the cached
 * matrix product, which projectPoint rebuilds on its first call after that.
 */
package com.qualelin.panorama.frame;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class ViewportProjector {
    private final int[] viewport = new int[4];

    private int viewportX;

    private int viewportY;

    private int viewportWidth;

    private int viewportHeight;
    private float[] combinedMatrix = new float[16];
    private float[] clipCoords = new float[4];
    private GlMatrices matrices = new GlMatrices();
    private boolean combinedValid;

    public void setViewport(int x, int y, int width, int height) {
        this.viewportX = x;
        this.viewportY = y;
        this.viewportWidth = width;
        this.viewportHeight = height;
        this.viewport[0] = this.viewportX;
        this.viewport[1] = this.viewportY;
        this.viewport[2] = this.viewportWidth;
        this.viewport[3] = this.viewportHeight;
    }

    public void applyMatrices(GL10 gl) {
        this.matrices.applyProjection(gl);
        combinedValid = false;
    }

    /**
     * Reads a 4-float homogeneous point at inOffset and writes window x, window y and a depth in
     * 0..1 at outOffset. For example, with a viewport 1080 wide and x/w = 0.5, x is 1080 * 1.5 *
     * 0.5 = 810. A w of 0 gives infinite or NaN output.
     */
    public void projectPoint(float[] in, int inOffset,
            float[] out, int outOffset) {
        if (!this.combinedValid) {
            Matrix.multiplyMM(combinedMatrix, 0,
                    this.matrices.projectionMatrix, 0,
                    this.matrices.modelViewMatrix, 0);
            this.combinedValid = true;
        }
        Matrix.multiplyMV(this.clipCoords, 0, this.combinedMatrix, 0,
                in, inOffset);
        float f = 1.0F / this.clipCoords[3];
        out[(outOffset + 0)] = (this.viewportX
                + this.viewportWidth * (1.0F + f * this.clipCoords[0]) * 0.5F);
        out[(outOffset + 1)] = (this.viewportY
                + this.viewportHeight * (1.0F + f * this.clipCoords[1]) * 0.5F);
        out[(outOffset + 2)] = ((1.0F + f * this.clipCoords[2])
                * 0.5F);
    }

    public void restoreMatrices(GL10 gl) {
        this.matrices.applyModelView(gl);
        this.combinedValid = false;
    }
}
