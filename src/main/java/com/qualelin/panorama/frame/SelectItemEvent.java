/*
 * Sets the renderer's overlay mode to the index held by the SelectItemRunnable it was built from.
 */
package com.qualelin.panorama.frame;

class SelectItemEvent implements Runnable {
	SelectItemEvent(SelectItemRunnable c) {
		owner = c;
	}

	@Override
	public void run() {
		owner.surfaceView.renderer.setOverlayMode(owner.index);
	}

	final SelectItemRunnable owner;
}
