/*
 * Wraps touch coordinates as PanoramaTexture objects bound to an Activity, one per point or one
 * per pointer of a MotionEvent. Every method casts the context to Activity, so passing any other
 * Context throws ClassCastException.
 */
package com.qualelin.panorama.frame;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.qualelin.panorama.opengl.PanoramaTexture;
import com.qualelin.panorama.structs.PanoramaFrame;

import java.util.ArrayList;
import java.util.List;

public class TouchPointFactory {
	public static List<PanoramaTexture> createPoint(float x, float y, Context context) {
		List<PanoramaTexture> points = new ArrayList<PanoramaTexture>();
		points.add(new PanoramaTexture((Activity) context, PanoramaFrame.of(x, y),
				1));
		return points;
	}

	public static List<PanoramaTexture> createPointers(MotionEvent event, int type, Context context) {
		List<PanoramaTexture> pointers = new ArrayList<PanoramaTexture>();
		for (int i = 0; i < event.getPointerCount(); i++)
			pointers.add(new PanoramaTexture((Activity) context, PanoramaFrame.of(
					event.getX(i), event.getY(i)), type));
		return pointers;
	}

	/**
	 * Uses type 1, as createPoint does.
	 */
	public static List<PanoramaTexture> createPointersDefault(MotionEvent event, Context context) {
		return createPointers(event, 1, context);
	}

	/**
	 * Compares activities by identity; an empty list gives true.
	 */
	public static boolean allOnActivity(List<PanoramaTexture> points, Context context) {
		for (PanoramaTexture point : points) {
			if (point.getActivity() == (Activity) context)
				continue;
			return false;
		}
		return true;
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list.
	 */
	public static PanoramaFrame firstPoint(List<PanoramaTexture> points, Context context) {
		return points.get(0).getFrame((Activity) context);
	}
}
