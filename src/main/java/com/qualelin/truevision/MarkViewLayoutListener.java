/*
 * Places the street view's marker views at the screen points reported by the panorama surface,
 * nudging overlapping markers upward and hiding those whose depth is 1 or more.
 */
package com.qualelin.truevision;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.arrow.Vector3;

import java.util.List;

class MarkViewLayoutListener implements PLSurfaceView.MarkerScreenLocationListener {

	final StreetView streetView;

	MarkViewLayoutListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onMarkerScreenLocations(List<Vector3> list) {
		streetView.timeStamp = System.currentTimeMillis();
		if (list.size() == 0) {
			return;
		}

		int size = list.size();
		// Views are matched to points by index, so nothing is placed when the counts differ.
		if (streetView.mMarkViewList.size() != size) {
			return;
		}

		int i = 0;
		while (i < size) {
			View view = (View) streetView.mMarkViewList.get(i);
			view.getHeight();
			Vector3 vector = list.get(i);
			// Each point is checked against earlier, already adjusted points and moves up one view
			// height per overlap; adjusted points are written back. Example: height 40, width 80,
			// earlier Y 300, this Y 310, X 30 apart gives Y 270.
			for (int j = 0; j < i; j++) {
				Vector3 vector2 = list.get(j);
				if (vector.getY() + (float) view.getHeight() > vector2.getY()
						&& vector.getY() < vector2.getY() + (float) view.getHeight()
						&& Math.abs(vector.getX() - vector2.getX()) < (float) view.getWidth()) {
					vector.setY(vector.getY() - (float) view.getHeight());
				}
			}

			// The view's bottom centre sits on the point: X 200, Y 300, width 80, height 40 give x
			// 160, y 260.
			int k = (int) (vector.getX() - (float) (view.getWidth() / 2));
			int l = (int) (vector.getY() - (float) view.getHeight());
			AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			layoutparams.x = k;
			layoutparams.y = l;
			view.setLayoutParams(layoutparams);
			if (vector.getZ() < 1.0F)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.GONE);
			view.invalidate();
			i++;
		}
		streetView.requestLayout();
	}
}
