/*
 * Gives the online counterparts of LocalDataSource. Station lookups fetch JSON through OnlineApi
 * and parse it with StringAnlaysis, and images come from the image cache or a download. Each
 * station lookup works only when ConfigureUtils.onlineDateVersion is 1 and returns null for any
 * other value. It can also cut a bitmap into six equal tiles.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.TV.online.OnlineApi;

import java.util.ArrayList;

public class OnlineDataSource {
	public static Bitmap loadOnlineBitmap(String imageId, int zoom, int row,
			int column) throws TrueMapException {
		return loadCachedBitmap(imageId, zoom, row, column);
	}

	public static StationDetail findOnlineStationByLonLat(double longitude,
			double latitude, double range, int type) {
		return ConfigureUtils.onlineDateVersion == 1 ? StringAnlaysis
				.analysisStationJson(OnlineApi.queryStationByLonLat(longitude, latitude, range, type))
				: null;
	}

	public static StationDetail findOnlineStationById(String stationId) {
		return ConfigureUtils.onlineDateVersion == 1 ? StringAnlaysis
				.analysisStationJson(OnlineApi.queryStationById(stationId)) : null;
	}

	public static ArrayList<StationDetail> findOnlineStationJoints(
			String stationId, int direction) {
		ArrayList joints = null;
		if (ConfigureUtils.onlineDateVersion == 1) {
			joints = StringAnlaysis.analysisStationJoints(OnlineApi.queryStationJoints(stationId,
					direction));
		} else if (ConfigureUtils.onlineDateVersion == 2) {
		}

		return joints;
	}

	/**
	 * Returns null for a null input. Each tile is a quarter of the width and height, and tile k
	 * takes column k % 3 and row k / 3, so only the top-left three-by-two block of a four-by-four
	 * grid is copied. For a 1600*1200 bitmap the tiles are 400*300, and tile 4 copies
	 * (400,300)-(800,600). The input is recycled at the end, so callers must not draw it
	 * afterwards.
	 */
	public static Bitmap[] splitBitmapIntoTiles(Bitmap bitmap) {
        Bitmap[] bitmaps = null;
        if (bitmap != null) {
            bitmaps = new Bitmap[6];
            int i = bitmap.getWidth() / 4;
            int j = bitmap.getHeight() / 4;
            for (int k = 0; k < bitmaps.length; k++) {
                int l = k % 3;
                int m = k / 3;
                int i2 = i * l;
                int j2 = j * m;
                Bitmap bitmap1 = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap1);
                Rect rect = new Rect(i2, j2, i2 + i, j2 + j);
                Rect rect1 = new Rect(0, 0, i, j);
                canvas.drawBitmap(bitmap, rect, rect1, null);
                canvas.save(31);
                canvas.restore();
                bitmaps[k] = bitmap1;
            }
            bitmap.recycle();
        }
        return bitmaps;
	}

	// Uses the cached image when present, otherwise downloads it
	private static Bitmap loadCachedBitmap(String imageId, int zoom, int row,
			int column) throws TrueMapException {
		Bitmap bitmap;
		// The cache is keyed as row, column, zoom with type 2, a different order from this
		// method's zoom-first parameters.
		if (!TrueVision.config.isImageCached(imageId, row, column, zoom, 2)) {
			if (ConfigureUtils.onlineDateVersion == 1) {
				bitmap = OnlineApi.downloadImage(imageId, zoom, row, column);
			} else {
				bitmap = null;
				if (ConfigureUtils.onlineDateVersion == 2) {
				}
			}

			// A failed download becomes a TrueMapException, so the download path never returns
			// null.
			if (bitmap == null) {
				TrueMapException.throwNotFindImage();
			}
		} else {
			bitmap = TrueVision.config.getCachedImage(imageId,
					row, column, zoom, 2);
		}

		return bitmap;
	}

	public static ArrayList<StationDetail> findOnlineOppositeStations(
			String stationId) {
		ArrayList stations = null;
		if (ConfigureUtils.onlineDateVersion == 1) {
			stations = StringAnlaysis.analysisStationListJson(OnlineApi.queryOppositeStations(stationId));
		} else if (ConfigureUtils.onlineDateVersion == 1) {
		}

		return stations;
	}

}
