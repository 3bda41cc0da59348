package com.qualelin.TV.common;

import com.qualelin.TV.constants.Orientation;

/** Layout mode of the measuring view. */
public class ScreenInfo {
    public static int orientation = Orientation.WHOLE;
}
