/*
 * Queues a ReloadTask built from this runnable and requests a render. If index is below the name
 * list size, it then reports that station name to the arrow click listener, and it leaves
 * needsRefresh unchanged.
 */
package com.qualelin.panorama.frame;

class ReselectItemRunnable implements Runnable {
	ReselectItemRunnable(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		index = i;
	}

	@Override
	public void run() {
		surfaceView.queueEvent(new ReloadTask(this));
		surfaceView.requestRender();
		if (index < surfaceView.stationNames.size()) {
			String s = (String) surfaceView.stationNames.get(index);
			if (surfaceView.clickArrowListener != null)
				surfaceView.clickArrowListener.onArrowStationClicked(s);
		}
	}

	final PLSurfaceView surfaceView;
	final int index;
}
