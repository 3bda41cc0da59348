package com.qualelin.ma.model.app.camera;

import android.graphics.Bitmap;

import com.qualelin.ma.model.app.tool.media.BmpTool;

import java.io.File;

/**
 * Writes one picture to disk off the calling thread.
 */
class PictureFileUtil$1 extends Thread {
	final PictureFileUtil pictureFileUtil;
	final String filePath;
	final Bitmap bitmap;

	PictureFileUtil$1(final PictureFileUtil util, final String filePath, final Bitmap bitmap) {
		this.pictureFileUtil = util;
		this.filePath = filePath;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Registered before joining resultList, so a delete can see it.
		PictureFileUtil.savingFiles.put(this.filePath, false);
		this.pictureFileUtil.resultList.add(this.filePath);

		BmpTool.saveBmp(this.bitmap, this.filePath);
		// A missing key means the picture was deleted mid-write, so the new file goes too.
		final Boolean recycle = PictureFileUtil.savingFiles.remove(this.filePath);
		if (recycle != null) {
			if (recycle) {
				this.bitmap.recycle();
			}
		} else {
			(new File(this.filePath)).delete();
		}
	}
}
