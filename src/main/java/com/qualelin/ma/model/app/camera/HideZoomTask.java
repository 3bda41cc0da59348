/*
 * A Runnable that hides its CameraViewHolder's zoom panel when the holder's delayed post fires.
 */
package com.qualelin.ma.model.app.camera;

import android.view.View;

class HideZoomTask implements Runnable{

	final CameraViewHolder viewHolder;
	HideZoomTask(CameraViewHolder holder){
		viewHolder = holder;
	}
	@Override
	public void run() {
		viewHolder.zoomLayout.setVisibility(View.GONE);
	}
	
}
