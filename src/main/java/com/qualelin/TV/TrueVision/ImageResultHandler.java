/*
 * Runs on the Looper that created the fetch task and puts each fetched bitmap into the painter of
 * the owner's DMIOnline. What 0 sets the main bitmap, 1 the left and 2 the right, and each then
 * calls getAllImageInCur() to refresh. Other codes are ignored, and a TrueMapException from the
 * refresh is printed, not rethrown.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class ImageResultHandler extends Handler {
	final ImageFetchThread fetchThread;

	ImageResultHandler(ImageFetchThread fetchThread) {
		this.fetchThread = fetchThread;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		Bitmap bitmap = (Bitmap) message.obj;
		if (message.what == 1) {
			this.fetchThread.owner.online.imagePainter.setLeftBitmap(bitmap);

			try {
				this.fetchThread.owner.online.getAllImageInCur();
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
		} else if (message.what == 2) {
			this.fetchThread.owner.online.imagePainter.setRightBitmap(bitmap);

			try {
				this.fetchThread.owner.online.getAllImageInCur();
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
		} else if (message.what == 0) {
			this.fetchThread.owner.online.imagePainter.setMainBitmap(bitmap);

			try {
				this.fetchThread.owner.online.getAllImageInCur();
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
		}

	}
}
