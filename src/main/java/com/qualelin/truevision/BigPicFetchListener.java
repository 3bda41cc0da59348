/*
 * Reacts when a large gallery picture finishes loading. It resyncs the gallery selection to the
 * station's current index and reports arrival. Then, for the still-selected picture of the
 * still-current station, it derives an image id, calls releaseAll on the data source, resets zoom
 * states and requests a URL for each tile not flagged 1.
 */
package com.qualelin.truevision;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.ViewParams;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;

class BigPicFetchListener implements FetchBigPicListener {

	final DMIGallery gallery;

	BigPicFetchListener(DMIGallery dmigallery) {
		gallery = dmigallery;
	}

	@Override
	public void FetchBigPic(final int bimCimIndex, String stationId) {
		if (gallery.station != null) {
			// Selection follows the station's current index before the checks below, so
			// getSelectedItemPosition later returns that index.
			gallery.setSelection(gallery.station.getCurrentIndex());
			if (bimCimIndex == gallery.station.getCurrentIndex()) {
				// The arrive listener fires only when the loaded picture is the station's current
				// one.
				if (gallery.arriveListener != null) {
					gallery.arriveListener.onDataLoaded();
				}
			}
			String currentStationId = gallery.station.getStationId();
			// Callbacks for another position, or for a station that has since changed, are
			// ignored; stationId must be non-null here.
			if (bimCimIndex == gallery.getSelectedItemPosition() && stationId.equals(currentStationId)) {
				gallery.loadPixelInfo(currentStationId);
				// pixelDigits is filled by loadPixelInfo just above, and bimCimIndex must be a
				// valid index into it.
				String pixelDigit = gallery.pixelDigits[bimCimIndex];
				String imageId = null;
				try {
					// On TrueMapException no tile URLs are built for this callback.
					imageId = StationDataRouter.buildImageId(stationId, pixelDigit);
				} catch (TrueMapException e) {
					e.printStackTrace();
					return;
				}

				String stationCode = gallery.station.getStationCode();
				ConfigureData dmiCfg = ConfigureUtils.configure_DMI;

				PictureTile pictureTile = (PictureTile) gallery.dataSource.getItems().get(bimCimIndex);

				if (gallery.firstPicLoadListener != null) {
					gallery.firstPicLoadListener.onFirstPicLoaded();
				}

				// Data is released and zoom states reset before the adapter is notified, so the
				// redraw sees both changes.
				gallery.dataSource.releaseAll();
				gallery.adapter.resetZoomStates();
				gallery.adapter.notifyDataSetChanged();

				String trueVisionStr = ((ViewParams) gallery.station.getViewParams().get(0)).getLabel()
						+ ":"
						+ ((ViewParams) gallery.station.getViewParams().get(1)).getLabel()
						+ ":"
						+ ((ViewParams) gallery.station.getViewParams().get(2)).getLabel();
				// Walks a 5-by-6 grid, 30 tiles at most; tileFlags is indexed [tilt][stitch], and
				// a flag of 1 skips that tile.
				for (int sticth = 0; sticth < 5; ++sticth) {
					for (int tilt = 0; tilt < 6; ++tilt) {
						if (pictureTile.tileFlags[tilt][sticth] == 1)
							continue;
						String routeToken = gallery.station.getRouteToken();
						// Each remaining tile is requested at level 3 with the station's current
						// route token.
						gallery.buildTileUrl(stationCode, imageId, sticth, tilt, 3,
								routeToken);

						if (gallery.station == null) {
							continue;
						}
						gallery.station.getRouteOffset();
					}
				}
			}
		}
	}
}
