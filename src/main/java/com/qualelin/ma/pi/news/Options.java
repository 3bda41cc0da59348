/*
 * Supplies the image-loading options for news list pictures: one default drawable for the loading,
 * empty and failed states, memory and disk caching, EXIF-aware decoding, and ARGB_8888 bitmaps.
 */
package com.qualelin.ma.pi.news;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qualelin.ma.pi.R;

public class Options {

	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_new_img)
				.showImageForEmptyUri(R.drawable.default_new_img).showImageOnFail(R.drawable.default_new_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
	}

}
