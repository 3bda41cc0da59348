/*
 * Decodes downloaded image bytes when run and hands the result to the panorama's surface view. A
 * camera index of -1 makes the full image become level-zero tiles; any other index makes it one
 * tile at the source's row and column.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.OnlineDataSource;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.panorama.util.TileMath;
import com.qualelin.tilecache.TileInfo;

import java.util.List;

class BitmapDecodeTask implements Runnable {
	BitmapDecodeTask(LDPanorama.RemoteImageObserver remoteimageobserver, TileInfo iimagesource,
					 byte abyte0[]) {
		owner = remoteimageobserver;
		imageSource = iimagesource;
		imageBytes = abyte0;
	}

	@Override
	public void run() {
		imageSource.getStationId();
		// If BitmapFactory cannot decode the bytes, bitmap is null, and that null reaches
		// whichever branch follows.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
				imageBytes.length);
		// 相机索引为-1时是整张全景图，需要切分成瓦片
		if (imageSource.getCameraIndex() == -1) {
			Bitmap abitmap[] = OnlineDataSource.splitBitmapIntoTiles(bitmap);
			// If getImageID throws, the stack trace is printed and s stays null, so pendingId
			// below can be set to null.
			String s = null;
			try {
				s = StringAnlaysis.getImageID(imageSource.getStationId(), "V");
			} catch (TrueMapException truemapexception) {
				truemapexception.printStackTrace();
			}
			// canSetStation is static and is cleared here. Only the first full image handled after
			// it is set records pendingId and resets the view; later ones only replace the
			// textures.
			if (LDPanorama.canSetStation) {
				owner.panorama.pendingId = s;
				owner.panorama.surfaceView.reset();
				LDPanorama.canSetStation = false;
			}
			owner.panorama.surfaceView.setZeroLevTexture(abitmap);
			List<TileMath.TileIndex> aindex = owner.panorama.surfaceView.getCurrentFrames();
			int i = aindex.size();
			int j = 0;
			while (j < i) {
				TileMath.TileIndex index = aindex.get(j);
				j++;
			}

		} else {
			owner.panorama.surfaceView.setBitmap(bitmap,
					imageSource.getRow(), imageSource.getColumn());
		}
	}

	final LDPanorama.RemoteImageObserver owner;
	final byte imageBytes[];
	final TileInfo imageSource;
}
