/*
 * Sets the renderer's overlay mode to the index held by the SelectJointRunnable it was built from.
 */
package com.qualelin.panorama.frame;

class SelectJointEvent implements Runnable {
	SelectJointEvent(SelectJointRunnable c) {
		owner = c;
	}

	@Override
	public void run() {
		owner.surfaceView.renderer.setOverlayMode(owner.index);
	}

	final SelectJointRunnable owner;
}
