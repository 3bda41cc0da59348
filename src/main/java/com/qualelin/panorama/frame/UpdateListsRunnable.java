/*
 * Keeps references to three lists and, when run, passes them to the renderer's setLabels. The
 * constructor's list and list1 become nominal_textures and auto_textures, in the same order
 * setLabels receives them.
 */
package com.qualelin.panorama.frame;

import java.util.ArrayList;
import java.util.List;

class UpdateListsRunnable implements Runnable {
	UpdateListsRunnable(PLSurfaceView panoramasurfaceview, ArrayList arraylist,
			List list, List list1) {
		surfaceView = panoramasurfaceview;
		textureSources = arraylist;
		nominal_textures = list;
		auto_textures = list1;
	}

	@Override
	public void run() {
		surfaceView.renderer.setLabels(textureSources,
				nominal_textures, auto_textures);
	}

	final PLSurfaceView surfaceView;
	final ArrayList textureSources;
	final List auto_textures;
	final List nominal_textures;
}
