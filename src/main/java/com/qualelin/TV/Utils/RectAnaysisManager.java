/*
 * Maps tile (column x, row y) of the image in a DMIOnline view to its screen rectangle at the
 * current zoom level, scale and pan offsets. Tile and full-image sizes come from ConfigureUtils by
 * image type; one branch fits the image to the view height, the other to the view width.
 * IsIntersect then tests two rectangles for overlap.
 */
package com.qualelin.TV.Utils;

import android.graphics.Rect;

import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

public class RectAnaysisManager
{
	public static Rect CurrentViewRect(DMIOnline thisView, int y, int x)
	{
		double zoomscale = thisView.getZoomScale(); //缩放系数
		int currentLevel = thisView.getZoom(); //缩放等级
		int tempRecwidth = 0;//原始影像的宽度
		int tempRecheight = 0;//原始影像的高度
		int tileW = ConfigureUtils.imagePixPart.getWidth();
		int tileH = ConfigureUtils.imagePixPart.getHeight(); //每份大小

		String imgType = thisView.getImageType();
		// Strings are compared by reference, so imgType must be the very constant instance; for
		// any other value both sizes stay 0.
		if (imgType == ImageTypes.ORIGINAL)
		{
			tempRecwidth = ConfigureUtils.imagePixOri.getWidth();
			tempRecheight = ConfigureUtils.imagePixOri.getHeight();
		}
		else if (imgType == ImageTypes.COMPARE)
		{
			tempRecwidth = ConfigureUtils.imageComparaPixOri.getWidth();
			tempRecheight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		double offsetX = thisView.getOffsetX();
		double offsetY = thisView.getOffsetY();

		int tempMaxLevel = GetInfoHelper.getMaxZoom(imgType);

		int right = 0;
		int bottom = 0;
		int w = 0;
		int h = 0;

		if (GetInfoHelper.verticalOrhorizontal(thisView, Orientation.TILED, imgType))
		{
			double imgH = (double) tileW * tempRecheight / tempRecwidth;
			double tempscaleM = thisView.getHeight() / imgH * zoomscale;
			// Half the leftover width once a tile is scaled to the view height, truncated to int
			// before halving; it centers the image and is negative when the image is wider than
			// the view.
			double lenHM = (int) ((tileW * tempscaleM - thisView.getWidth()) * -1) / 2;
			double lenVertM = (int) ((imgH * tempscaleM - thisView.getHeight()) * -1) / 2;

			// Divisor 2^(max - current): max level 4 and current level 2 give 4, so the full image
			// height is treated as a quarter when scaling tiles.
			int tempsqrt = (int) Math.pow(2, tempMaxLevel - currentLevel);

			double tempScale = zoomscale * (thisView.getHeight() / ((double) tempRecheight / (double) tempsqrt));//缩放尺寸

			w = (int) (x * tileW * tempScale - offsetX + lenHM);
			right = (int) (w + tileW * tempScale);
			h = (int) (y * tileH * tempScale - offsetY + lenVertM);
			bottom = (int) (h + tileH * tempScale);
		}
		else if (!GetInfoHelper.verticalOrhorizontal(thisView, Orientation.TILED, imgType))
		{
			int tempsqrt = (int) Math.pow(2, tempMaxLevel - currentLevel);

			double tempScale = (double) thisView.getWidth() / (double) tileW * zoomscale;
			double value = tileW * tempScale;
			double lenHorM = (int) ((value - thisView.getWidth()) * -1) / 2;
			double value1 = tileH * tempScale * tempRecheight / tempRecwidth;
			double lenVertM = 0;

			lenVertM = (int) ((value1 - thisView.getHeight()) * -1) / 2;
			// Same divisor as above, but the scale comes from the view width, so each tile spans
			// tileW * tempScale1 pixels.
			double tempScale1 = zoomscale * (thisView.getWidth() / ((double) tempRecwidth / (double) tempsqrt));//缩放尺寸

			w = (int) (x * tileW * tempScale1 - offsetX + lenHorM);
			right = (int) (w + tileW * tempScale1);
			h = (int) (y * tileH * tempScale1 - offsetY + lenVertM);
			bottom = (int) (h + tileH * tempScale1);

		}

		Rect tempRect = new Rect(w, h, right, bottom);
		return tempRect;
	}

	public static boolean IsIntersect(Rect tempRect, Rect tempSmallRect)
	{
		// Rect.intersect also shrinks tempRect to the overlap when it returns true, so the
		// caller's rectangle is modified by this test.
		if (tempRect.intersect(tempSmallRect) || tempRect.contains(tempSmallRect))
			return true;
		else
			return false;
	}
}
