/*
 * Fetches one whole image for a TileLoader on a pool thread and hands the bitmap back to the
 * thread that created the task. run() uses the cached copy when the config reports one, otherwise
 * loads it online through StationDataRouter. It then posts the bitmap to an ImageResultHandler
 * with what set to the result code. The owner's cancelled flag is checked before each step, so
 * cancelAll() stops delivery without interrupting the thread.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.constants.Orientation;

class ImageFetchThread extends Thread {
	String imageId;
	int resultCode;
	TileLoader owner;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the task, not the pool thread that runs it.
	 */
	private Handler resultHandler = new ImageResultHandler(this);

	public ImageFetchThread(String imageId, int resultCode, TileLoader owner) {
		this.imageId = imageId;
		this.owner = owner;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = this.resultCode;

		try {
			if (this.owner.cancelled) {
				return;
			}

			if (TrueVision.config.isImageCached(this.imageId, 0, 0, 0, 2)) {
				if (this.owner.cancelled) {
					return;
				}

				message.obj = TrueVision.config.getCachedImage(this.imageId, 0, 0, 0, 2);
				this.resultHandler.sendMessage(message);
			} else {
				if (this.owner.cancelled) {
					return;
				}

				Bitmap bitmap = StationDataRouter.loadBitmapByType(this.imageId,
						0, 0, 0, Orientation.ONLINE);
				// A null download posts nothing, and any exception ends in the empty catch, so the
				// handler never hears of a failed fetch.
				if (bitmap != null) {
					if (this.owner.cancelled) {
						return;
					}

					message.obj = bitmap;
					this.resultHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
		}

	}
}
