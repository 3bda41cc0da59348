/*
 * Holds the track points, the start and end drawables, and a track colour for a track overlay; the
 * no-argument constructor leaves the list and drawables null.
 */
package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class TrackOP<T> extends OverlayParam {

    protected List<T> trackList;
    /**
     * Read as [start, end], index 0 for the first point and index 1 for the last.
     */
    protected Drawable[] startEnd;
    /**
     * parseColor on a six-digit hex string yields the opaque value 0xFF47ABE9.
     */
    protected int trackColor = Color.parseColor("#47ABE9");

    public TrackOP() {
        super(TrackOP.class.getName(), null);
    }

    public TrackOP(String key,
                   Drawable defaultMarker,
                   List<T> trackList,
                   Drawable[] startEnd) {
        super(key, defaultMarker);
        this.trackList = trackList;
        this.startEnd = startEnd;
    }

    public List<T> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<T> trackList) {
        this.trackList = trackList;
    }

    public Drawable[] getStartEnd() {
        return startEnd;
    }

    public void setStartEnd(Drawable[] startEnd) {
        this.startEnd = startEnd;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

}
