/*
 * Queues a SelectJointEvent and requests a render. For an index below the name list size, it
 * reports the chosen station name and then the whole name list to their listeners.
 */
package com.qualelin.panorama.frame;

/**
 * 选中图片箭头
 */
class SelectJointRunnable implements Runnable {

	SelectJointRunnable(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		index = i;
	}

	@Override
	public void run() {
		surfaceView.queueEvent(new SelectJointEvent(this));
		surfaceView.requestRender();
		if (index < surfaceView.stationNames.size()) {
			String s = (String) surfaceView.stationNames.get(index);
			if (surfaceView.clickArrowListener != null)
				surfaceView.clickArrowListener.onArrowStationClicked(s);
			if (surfaceView.returnJointListener != null)
				surfaceView.returnJointListener
						.getJoints(surfaceView.stationNames);
		}
		// This is set whether or not the index was in range, and ListUpdateHandler skips label
		// updates while it stays true.
		surfaceView.needsRefresh = true;
	}

	final PLSurfaceView surfaceView;
	final int index;
}
