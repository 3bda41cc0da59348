/*
 * Keeps the marker views over the offline viewer and converts each marker's ratio position to
 * image pixels for hit-testing and to screen pixels for placement. addMarker attaches a view to
 * the container but gives it no bounds, so layoutMarkers must run after it, and again whenever
 * pan, zoom or orientation change. clearMarkers detaches every view and starts a new empty list.
 */
package com.qualelin.TV.Marker;

import com.qualelin.TV.Image.OfflineImageLayout;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.Orientation;

import java.util.ArrayList;

public class MarkerManager {

	private TrueVisionOffline trueVisionOffline;
	private ArrayList<MarkerForShow> markers;

	public MarkerManager(TrueVisionOffline mTrueVisionOffline) {
		trueVisionOffline = mTrueVisionOffline;
		markers = new ArrayList<MarkerForShow>();
	}

	/**
	 * @return the markers lying within the selection tolerance of the given image point
	 */
	public ArrayList<MarkerInfo> findMarkers(double x, double y, double newZoomScale, OfflineImageLayout imageLayout) {
		// The test uses the center bitmap's pixel size, so x and y are in that bitmap's pixels.
		// The box is open: with tolerance 20 and a marker at 0.5 of a 1000-pixel width, posX is
		// 500 and only an x strictly between 480 and 520 matches. Every match is returned in
		// insertion order, or an empty list if none match.
		ArrayList<MarkerInfo> tempMarkerInfos = new ArrayList<MarkerInfo>();
		int markersSize = markers.size();
		for (int i = 0; i < markersSize; i++) {
			MarkerInfo markerInfo = markers.get(i).getMarkerInfo();
			double ratioX = markerInfo.getXRatio();
			double ratioY = markerInfo.getYRatio();
			int realWidth = imageLayout.getCenterBitmap().getWidth();
			int realHeight = imageLayout.getCenterBitmap().getHeight();
			double posX = realWidth * ratioX;
			double posY = realHeight * ratioY;
			double left = posX - ConfigureUtils.MarkerSelectTolerance;
			double top = posY - ConfigureUtils.MarkerSelectTolerance;
			double right = posX + ConfigureUtils.MarkerSelectTolerance;
			double bottom = posY + ConfigureUtils.MarkerSelectTolerance;
			boolean cond1 = left < x;
			boolean cond2 = top < y;
			boolean cond3 = right > x;
			boolean cond4 = bottom > y;
			if (cond1 && cond2 && cond3 && cond4) {
				tempMarkerInfos.add(markerInfo);
			}
		}
		return tempMarkerInfos;
	}

	public void clearMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			MarkerForShow markerForShow = markers.get(i);
			trueVisionOffline.removeView(markerForShow);
		}
		markers = new ArrayList<MarkerForShow>();
	}

	/**
	 * Shows a marker at its position on the image; it is placed by layoutMarkers.
	 */
	public void addMarker(MarkerInfo markerInfo) {
		MarkerForShow markerForShow = new MarkerForShow(trueVisionOffline.getContext());
		markerForShow.setMarkerInfo(markerInfo);
		trueVisionOffline.addView(markerForShow);
		markers.add(markerForShow);
	}

	public void layoutMarkers(double currentX, double currentY, double currentZoomScale, OfflineImageLayout imageLayout,
			String displayedImageType) {
		for (int i = 0; i < markers.size(); i++) {
			MarkerForShow markerForShow = markers.get(i);
			MarkerInfo markerInfo = markerForShow.getMarkerInfo();
			double ratioX = markerInfo.getXRatio();
			double ratioY = markerInfo.getYRatio();

			int left = 0;
			int top = 0;
			// The offsets are computed in int arithmetic, so halves round toward zero. Example:
			// view 1000 by 600, bitmap width 1000, image scale and zoom 1.2, ratio 0.5 on both
			// axes, markerUISize 20, no pan. The X offset is -100 and left is 480; the Y offset is
			// -60 and top is 280, so the 40-pixel box is centred on (500, 300), the middle of the
			// view.
			if (GetInfoHelper.verticalOrhorizontal(trueVisionOffline, Orientation.HORIZONTAL, displayedImageType)) {
				double centerXOffset = (int) (imageLayout.getCenterBitmap().getWidth() * imageLayout.getScale() - trueVisionOffline
						.getWidth()) * -1 / 2;
				double centerYOffset = (int) (trueVisionOffline.getHeight() * currentZoomScale - trueVisionOffline
						.getHeight()) * -1 / 2;
				left = (int) (centerXOffset + ratioX * imageLayout.getScale()
						* imageLayout.getCenterBitmap().getWidth() - ConfigureUtils.markerUISize - currentX);
				top = (int) (centerYOffset + ratioY * currentZoomScale * trueVisionOffline.getHeight()
						- ConfigureUtils.markerUISize - currentY);
			} else if (!GetInfoHelper.verticalOrhorizontal(trueVisionOffline, Orientation.HORIZONTAL, displayedImageType)) {
				double centerXOffset = (int) (imageLayout.getCenterBitmap().getHeight() * imageLayout.getScale() - trueVisionOffline
						.getHeight()) * -1 / 2;
				double centerYOffset = (int) (trueVisionOffline.getWidth() * currentZoomScale - trueVisionOffline
						.getWidth()) * -1 / 2;
				left = (int) (centerYOffset + ratioX * currentZoomScale * trueVisionOffline.getWidth()
						- ConfigureUtils.markerUISize - currentX);
				top = (int) (centerXOffset + ratioY * imageLayout.getScale()
						* imageLayout.getCenterBitmap().getHeight() - ConfigureUtils.markerUISize - currentY);
			}
			// Subtracting markerUISize above and using twice it here centres the square on the
			// marker point.
			markerForShow.layout(left, top, left + ConfigureUtils.markerUISize * 2,
					top + ConfigureUtils.markerUISize * 2);
			markerForShow.bringToFront();
		}
	}

	/**
	 * Only markers in the list now are affected, and views added later start visible.
	 */
	public void setMarkersVisibility(TrueVisionOffline offLineView, int visibility) {
		for (int i = 0; i < markers.size(); i++) {
			MarkerForShow markerForShow = markers.get(i);
			markerForShow.setVisibility(visibility);
		}
	}
}
