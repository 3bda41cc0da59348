/*
 * Implements each shown RotateListener callback with an empty body, so angle, visible-frame and
 * yaw notifications sent to it have no effect.
 */
package com.qualelin.panorama.frame;

import com.qualelin.panorama.util.TileMath;

import java.util.List;

class EmptyRenderListener implements PLSurfaceView.RotateListener {
    @Override
    public void onAngleChanged(double[] angles) {
    }

    @Override
    public void onFramesChanged(List<TileMath.TileIndex> frames) {
    }

    @Override
    public void onYawChanged(float yaw) {
    }

}
