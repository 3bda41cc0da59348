package com.qualelin.panorama.structs;

import android.widget.BaseAdapter;

import com.qualelin.TV.Station.Marker;

import java.util.List;

/**
 * Supplies the markers that StreetView lays over the panorama and their views.
 */
public abstract class LDMarkerAdapter extends BaseAdapter {
    public abstract List<Marker> getMarkerList();
}
