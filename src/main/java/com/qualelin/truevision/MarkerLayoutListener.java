/*
 * Rebuilds the street view's marker overlay each time the panorama reports a new marker set. The
 * old views are removed from the absolute layout and from the shared mMarkViewList. Then one view
 * per marker is built, added at (0,0), hidden, and appended to the list in marker order; markers
 * that yield no view are skipped. Type 0 markers come from mMarkerAdapter when one is set,
 * otherwise from a label layout with a click listener. Type 1 markers use the navigation layout
 * with name and distance. Views start invisible at the corner, so nothing shows until their
 * position and visibility are changed.
 */
package com.qualelin.truevision;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ResourceHelper;
import com.qualelin.TV.Station.HotspotMarker;
import com.qualelin.ma.pi.R;
import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.List;

class MarkerLayoutListener implements PLSurfaceView.MarkerSetListener {
    final StreetView streetView;

    MarkerLayoutListener(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onMarkersChanged(List<HotspotMarker> markers) {
        // A null list leaves the current markers and their views as they are.
        if (markers != null) {
            View markerView = null;
            TextView roadNameTV = null;
            ImageView arrowIV = null;
            LayoutInflater.from(this.streetView.mContext);
            // Both the list and the layout are emptied first, so mMarkViewList holds exactly the
            // views now in the layout, in the same order.
            this.streetView.mMarkViewList.clear();
            int totalNum = markers.size();
            this.streetView.mMarkerAbsoluteLayout.removeAllViews();
            if (this.streetView.mMarkerAdapter != null) {
                for (int i = 0; i < totalNum; i++) {
                    HotspotMarker anchor = markers.get(i);
                    if (anchor.getType() == 0) {
                        // The marker's state is passed as the adapter position, so the adapter
                        // chooses the view by state, not by marker index. If it returns null, the
                        // marker is skipped below.
                        markerView = this.streetView.mMarkerAdapter.getView(anchor.getState(), null, null);
                    } else if (anchor.getType() == 1) {
                        markerView = ResourceHelper.inflate((Activity) this.streetView.mContext,
                                R.layout.streetview_marker_navi, null);
                        roadNameTV = (TextView) markerView.findViewById(R.id.streetview_marker_text);
                        arrowIV = (ImageView) markerView.findViewById(R.id.streetview_marker_arrow);
                        // A nameless navigation marker keeps its view but hides both text and
                        // arrow. A named one shows the name, two spaces and the distance as
                        // formatted by getRadius.
                        if (anchor.getName() == null) {
                            roadNameTV.setVisibility(View.GONE);
                            arrowIV.setVisibility(View.GONE);
                        } else {
                            roadNameTV.setText(anchor.getName() + "  " + this.streetView.getRadius(anchor.getDistance()));
                            roadNameTV.setVisibility(View.VISIBLE);
                            arrowIV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (anchor.getType() == 2) {
                        }
                        // Every type other than 0 and 1, type 2 included, produces no view. Such
                        // markers have no entry in mMarkViewList, so list indices then differ from
                        // marker indices.
                        markerView = null;
                    }
                    if (markerView != null) {
                        // Wrap-content size at x=0, y=0. The view is hidden right after adding, so
                        // it is not drawn at the top-left corner until it is made visible.
                        AbsoluteLayout.LayoutParams absLP = new AbsoluteLayout.LayoutParams(
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                        this.streetView.mMarkerAbsoluteLayout.addView(markerView, absLP);
                        markerView.setVisibility(View.INVISIBLE);
                        this.streetView.mMarkViewList.add(markerView);
                    }
                }
                // With an adapter set, the default label path below is skipped.
                return;
            }
            for (int i = 0; i < totalNum; i++) {
                HotspotMarker anchor = markers.get(i);
                if (anchor.getType() == 0) {
                    markerView = ResourceHelper.inflate((Activity) this.streetView.mContext, R.layout.streetview_marker_label, null);
                    roadNameTV = (TextView) markerView.findViewById(R.id.streetview_marker_text);
                    roadNameTV.setText(anchor.getName() + "  " + this.streetView.getRadius(anchor.getDistance()));
                    // Only default labels get a click listener, and each is bound to its own
                    // marker.
                    roadNameTV.setOnClickListener(new MarkerClickListener(this, anchor));
                } else if (anchor.getType() == 1) {
                    markerView = ResourceHelper.inflate((Activity) this.streetView.mContext, R.layout.streetview_marker_navi, null);
                    roadNameTV = (TextView) markerView.findViewById(R.id.streetview_marker_text);
                    arrowIV = (ImageView) markerView.findViewById(R.id.streetview_marker_arrow);
                    if (anchor.getName() == null) {
                        roadNameTV.setVisibility(View.GONE);
                        arrowIV.setVisibility(View.GONE);
                    } else {
                        roadNameTV.setText(anchor.getName() + "  " + this.streetView.getRadius(anchor.getDistance()));
                        roadNameTV.setVisibility(View.VISIBLE);
                        arrowIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (anchor.getType() == 2) {
                    }
                    markerView = null;
                }
                if (markerView != null) {
                    AbsoluteLayout.LayoutParams absLP = new AbsoluteLayout.LayoutParams(
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                    this.streetView.mMarkerAbsoluteLayout.addView(markerView, absLP);
                    markerView.setVisibility(View.INVISIBLE);
                    this.streetView.mMarkViewList.add(markerView);
                }
            }
        }
    }
}
