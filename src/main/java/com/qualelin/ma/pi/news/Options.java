package com.qualelin.ma.pi.news;

import android.graphics.Bitmap;

import com.qualelin.ma.ka;
import com.qualelin.ma.pi.R;

public class Options {

	public static ka getListOptions() {
		return new ka.a().a(R.drawable.default_new_img)
				.b(R.drawable.default_new_img).c(R.drawable.default_new_img)
				.b(true).c(true).d(true).a(Bitmap.Config.ARGB_8888).d(true)
				.a(true).a();
	}

}
