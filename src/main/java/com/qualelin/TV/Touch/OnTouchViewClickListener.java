package com.qualelin.TV.Touch;

import com.qualelin.TV.common.MeasurePoint;

/** A tap on the measuring view. */
public interface OnTouchViewClickListener {
    void onClick(MeasurePoint point);
}
