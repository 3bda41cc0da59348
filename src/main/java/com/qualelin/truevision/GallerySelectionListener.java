/*
 * Starts a delayed pixel fetch when the gallery selects a picture.
 */
package com.qualelin.truevision;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

	final DMIGallery gallery;

	GallerySelectionListener(DMIGallery dmigallery) {
		gallery = dmigallery;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i,
			long l) {
		// The tile is read before the station check, so position i must be valid for the data
		// source's items.
		PictureTile pictureTile = ((PictureTile) gallery.dataSource.getItems().get(i));
		if (gallery.station != null) {
			if (pictureTile.getPrimaryBitmap() != null) {
				// Only tiles that already have a primary bitmap schedule a
				// DelayedGalleryFetchTask, run 300 ms later on the UI thread.
				gallery.postDelayed(new DelayedGalleryFetchTask(this, i, pictureTile), 300);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
