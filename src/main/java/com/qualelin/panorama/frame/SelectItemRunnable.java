/*
 * Queues a SelectItemEvent to set the overlay mode and requests a render. If index is below the
 * name list size, it reports that station name to the arrow click listener.
 */
package com.qualelin.panorama.frame;

class SelectItemRunnable implements Runnable {
	SelectItemRunnable(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		index = i;
	}

	@Override
	public void run() {
		surfaceView.queueEvent(new SelectItemEvent(this));
		surfaceView.requestRender();
		if (index < surfaceView.stationNames.size()) {
			String s = (String) surfaceView.stationNames.get(index);
			if (surfaceView.clickArrowListener != null)
				surfaceView.clickArrowListener.onArrowStationClicked(s);
		}
		// This is set even when the index is out of range, and ListUpdateHandler skips label
		// updates while it is true.
		surfaceView.needsRefresh = true;
	}

	final PLSurfaceView surfaceView;
	final int index;
}
