/*
 * Receives rotation events from the panorama surface. Yaw deltas and view angles are forwarded to
 * the StreetView's optional listeners, and each tile index reported in a frame change triggers a
 * prefetch from the remote resource manager for the current station.
 */
package com.qualelin.truevision;

import com.qualelin.panorama.util.TileMath;
import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.List;

class PanoramaEventForwarder implements PLSurfaceView.RotateListener {
    final StreetView streetView;

    PanoramaEventForwarder(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onYawChanged(float yawDelta) {
        if (this.streetView.mYawChangeListener != null) {
            this.streetView.mYawChangeListener.yawChange(yawDelta);
        }
    }

    @Override
    public void onFramesChanged(List<TileMath.TileIndex> tileIndices) {
        for (TileMath.TileIndex tileIndex : tileIndices) {
            // The tile's x is used as the row and, plus one, as the zoom level, and y is the
            // column. For x=1, y=3 the request is level 2, row 1, column 3.
            int row = tileIndex.x;
            int col = tileIndex.y;
            int level = row + 1;
            // Prefetching runs only when station info is loaded and its maximum level is above 2.
            // The inner null check then always passes, so value is the station's tile version.
            if (this.streetView.mCurStationInfoEx != null && this.streetView.mCurStationInfoEx.getMaxLevel() > 2) {
                int value = 0;
                if (this.streetView.mCurStationInfoEx != null) {
                    value = this.streetView.mCurStationInfoEx.getTileVersion();
                }
                this.streetView.mRemoteResourceManager.prefetchTile(this.streetView.mCurStationInfoEx.getStationId(), level, row, col, this.streetView.mCurStationInfoEx.getAreaCode(), this.streetView.mCurStationInfoEx.getMaxLevel(), value);
            }
        }
    }

    @Override
    public void onAngleChanged(double[] angles) {
        if (this.streetView.mAngleChangeListener != null) {
            this.streetView.mAngleChangeListener.angleChange(angles);
        }
    }
}
