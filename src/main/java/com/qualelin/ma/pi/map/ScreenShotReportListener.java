/*
 * Hands a map screenshot and the values stored when the listener was created to
 * MapTaskUtilPublicInspect.doReport. The coordinates, address, dialog and repick flag are fixed at
 * construction.
 */
package com.qualelin.ma.pi.map;

import android.graphics.Bitmap;

import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.mapview.ILDMapControler;
import com.qualelin.ma.model.app.media.MediaUtil;

class ScreenShotReportListener implements ILDMapControler.OnScreenShotListener {
	final double x;
	final double y;
	final String address;
	final SweetAlertDialog dialog;
	final boolean isRepick;
	final MapTaskUtilPublicInspect inspect;

	ScreenShotReportListener(MapTaskUtilPublicInspect inspect, double x, double y, String address,
			SweetAlertDialog dialog, boolean isRepick) {
		super();
		this.inspect = inspect;
		this.x = x;
		this.y = y;
		this.address = address;
		this.dialog = dialog;
		this.isRepick = isRepick;
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// With no bitmap the report goes ahead without media. Otherwise the bitmap is saved
		// through MediaUtil and the returned media is attached.
		if (bitmap == null) {
			inspect.doReport(x, y, address, null, dialog, isRepick);
		} else {
			inspect.doReport(x, y, address, MediaUtil.saveMapScreenShot(bitmap), dialog,
					isRepick);
		}
	}
}
