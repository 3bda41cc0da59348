/*
 * Holds a model-view and a projection matrix as 16-float arrays, all zero until filled, and loads
 * either one into its GL matrix mode.
 */
package com.qualelin.panorama.frame;

import javax.microedition.khronos.opengles.GL10;

public class GlMatrices {
	public float[] modelViewMatrix;
	public float[] projectionMatrix;

	public GlMatrices() {
		modelViewMatrix = new float[16];
		projectionMatrix = new float[16];
	}

	private void loadMatrix(GL10 gl10, int i, float[] af) {
		// The GL10 passed in must be a GlContext, or this cast throws ClassCastException.
		GlContext gl11 = (GlContext) gl10;
		gl11.glMatrixMode(i);
		gl11.loadMatrix(af, 0);
	}

	public void applyModelView(GL10 gl10) {
		loadMatrix(gl10, GL10.GL_MODELVIEW, modelViewMatrix);
	}

	public void applyProjection(GL10 gl10) {
		loadMatrix(gl10, GL10.GL_PROJECTION, projectionMatrix);
	}
}
