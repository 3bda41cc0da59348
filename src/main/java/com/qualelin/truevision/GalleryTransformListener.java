/*
 * Receives the gallery's scale border events for the street view but takes no action on them.
 */
package com.qualelin.truevision;

class GalleryTransformListener implements
		com.qualelin.truevision.DMIGallery.ScaleBorderListener {
	final StreetView streetView;

	GalleryTransformListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onScaleBorderReached(float f, float f1, float f2) {
	}
}
