/*
 * Builds drawables from asset bitmaps loaded by BmpTool and wrapped by toDrawable. It also sets a
 * drawable's bounds around the origin, so a chosen anchor point (the center or the bottom center)
 * lands at (0,0) when drawn.
 */
package com.qualelin.ma.model.app.tool.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable工具
 * 
 */
public class DrawableTool {
	/**
	 * 从图片资源读取Drawable
	 * 
	 * @param context
	 * @param filePath
	 * @param scale
	 * @return
	 */
	public static Drawable getAssetDrawable(Context context, String filePath, float scale) {
		// If the loader returns a null bitmap, toDrawable passes it through and this method
		// returns null too.
		Bitmap bitmap = BmpTool.getAssetBmp(context, filePath, scale);
		return toDrawable(context, bitmap);
	}

	/**
	 * Bitmap转换为Drawable
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		if (bitmap != null) {
			// Passing the context's Resources lets BitmapDrawable take the display density from
			// them when scaling the bitmap.
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return null;
	}

	/**
	 * 以中点(0,0)为基点，绑定Drawable
	 * 
	 * @param drawable
	 * @return
	 */
	public static Drawable boundCenter(Drawable drawable) {
		// Uses integer halving, so a 101-pixel-wide drawable gets bounds from -50 to 50 and loses
		// one pixel; an intrinsic size of -1 halves to 0 and gives empty bounds.
		int width = drawable.getIntrinsicWidth() / 2;
		int height = drawable.getIntrinsicHeight() / 2;
		drawable.setBounds(-width, -height, width, height);
		return drawable;
	}

	/**
	 * 以中下点(0,0)为基点，绑定Drawable
	 * 
	 * @param drawable
	 * @return
	 */
	public static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth() / 2;
		// The top edge sits at minus the full height and the bottom at 0, so a 40x30 drawable gets
		// (-20,-30,20,0) and its bottom center touches the origin.
		drawable.setBounds(-width, -drawable.getIntrinsicHeight(), width, 0);
		return drawable;
	}
}
