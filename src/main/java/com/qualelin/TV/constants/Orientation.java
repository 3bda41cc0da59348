package com.qualelin.TV.constants;

/**
 * Data source and layout modes. ONLINE/PRIMARY/TILED/DEFAULT: online data, original image sizes.
 * LOCAL/OFFLINE/SECONDARY/WHOLE/HORIZONTAL: offline data, display sizes.
 */
public class Orientation {
    public static final int ONLINE = 1;
    public static final int PRIMARY = ONLINE;
    public static final int TILED = ONLINE;
    public static final int DEFAULT = ONLINE;

    public static final int LOCAL = 2;
    public static final int OFFLINE = LOCAL;
    public static final int SECONDARY = LOCAL;
    public static final int WHOLE = LOCAL;
    public static final int HORIZONTAL = LOCAL;

    /** Current mode of the offline views. */
    public static int mode = LOCAL;
}
