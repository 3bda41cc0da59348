/*
 * Lets the picture adapter size items by the gallery's current width and height, both zero before
 * layout.
 */
package com.qualelin.truevision;

class GallerySizeProvider implements PictureGalleryAdapter.ParentSizeProvider {

	final DMIGallery gallery;

	GallerySizeProvider(DMIGallery dmigallery) {
		gallery = dmigallery;
	}

	@Override
	public int[] getParentWidthHeight() {
		return new int[] { gallery.getWidth(), gallery.getHeight() };
	}
}
