/*
 * Converts an LDMarker into a PanoramaMarker for the street view, copying the icon's bitmap, the
 * text as the name, and the coordinate.
 */
package com.qualelin.ma.model.app.tvview.extend;

import android.graphics.drawable.BitmapDrawable;

import com.qualelin.entity.PanoramaMarker;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;

/**
 * 功能：街景转换工具类
 */
public class LDTVBeanUtil {

	/**
	 * 转换显示标注
	 */
	public static PanoramaMarker toPanoramaMarker(LDMarker mark) {
		PanoramaMarker panoramaMarker = new PanoramaMarker();
		if (mark.getIcon() != null) {
			// A non-null icon must be a BitmapDrawable, or the cast throws ClassCastException;
			// mark.getCoord() must also be non-null.
			panoramaMarker.setBitmap(((BitmapDrawable)mark.getIcon()).getBitmap());
		}
		panoramaMarker.setName(mark.getText());
		panoramaMarker.setLatitude(mark.getCoord().getLat());
		panoramaMarker.setLongitude(mark.getCoord().getLon());
		return panoramaMarker;
	}

}
