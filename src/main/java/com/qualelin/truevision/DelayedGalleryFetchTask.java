/*
 * Runs 300 ms after GallerySelectionListener posts it, redoing the pixel lookup for the selected
 * position: it reloads pixel info, builds the image id and walks the same 5-by-6 tile grid,
 * reading the route token for each tile not flagged 1.
 */
package com.qualelin.truevision;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.ViewParams;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;

class DelayedGalleryFetchTask implements Runnable {

	final GallerySelectionListener outer;
	final int position;
	final PictureTile item;

	DelayedGalleryFetchTask(GallerySelectionListener outer, int i,
			PictureTile pictureTile) {
		this.outer = outer;
		position = i;
		item = pictureTile;
	}

	@Override
	public void run() {
		// station is checked for null only when the task is posted, so it must still be set when
		// this runs.
		String stationId = outer.gallery.station.getStationId();
		outer.gallery.loadPixelInfo(stationId);
		String pixelDigit = outer.gallery.pixelDigits[position];
		String imageId = null;
		try {
			// On TrueMapException imageId stays null and the method carries on.
			imageId = StationDataRouter.buildImageId(stationId, pixelDigit);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}

		String stationCode = outer.gallery.station.getStationCode();
		ConfigureData dmiCfg = ConfigureUtils.configure_DMI;
		String trueVisionStr = ((ViewParams) outer.gallery.station.getViewParams().get(0)).getLabel()
				+ ":"
				+ ((ViewParams) outer.gallery.station.getViewParams().get(1)).getLabel()
				+ ":"
				+ ((ViewParams) outer.gallery.station.getViewParams().get(2)).getLabel();
		for (int sticth = 0; sticth < 5; ++sticth) {
			for (int tilt = 0; tilt < 6; ++tilt) {
				// tileFlags is indexed [tilt][stitch]; tiles flagged 1 are skipped.
				if (item.tileFlags[tilt][sticth] == 1)
					continue;
				String routeTokenStr = outer.gallery.station.getRouteToken();

				if (outer.gallery.station == null) {
					continue;
				}

				outer.gallery.station.getRouteOffset();

			}
		}
	}
}
