/*
 * A GLSurfaceView wrapper that returns a new GlContext around each GL instance passed to wrap,
 * keeping a reference to its surface view.
 */
package com.qualelin.panorama.frame;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL;

class PanoramaGLWrapper implements GLSurfaceView.GLWrapper {

    final PLSurfaceView surfaceView;

    PanoramaGLWrapper(PLSurfaceView view) {
        surfaceView = view;
    }

    @Override
    public GL wrap(GL gl) {
        return new GlContext(gl);
    }
}
