package com.qualelin.TV.common;

/**
 * Signs carried by {@link com.qualelin.TV.Exception.TrueMapException} and the messages that go with
 * them. SILENT (also UNREPORTED, IGNORED_SIGN) marks a failure that is not reported to the UI.
 */
public class ErrorCode {
    public static final int SILENT = 0;
    public static final int UNREPORTED = SILENT;
    public static final int IGNORED_SIGN = SILENT;

    public static final int NO_STATION = 1;
    public static final int NO_STATION_CODE = NO_STATION;
    public static final int TYPE_IMAGE = 2;
    public static final int STRING_ANALYSIS = 3;
    public static final int NO_IMAGE = 4;
    public static final int NO_DB = 5;
    public static final int NO_CAMERA_ID = 6;

    public static final String NO_STATION_MESSAGE = "No station found";
    public static final String IMAGE_LOAD_FAILED = "Image load failed";
    public static final String STRING_ANALYSIS_MESSAGE = "Data parse failed";
    public static final String NO_IMAGE_MESSAGE = "No image found";
    public static final String NO_DB_MESSAGE = "Database not found";
    public static final String NO_CAMERA_ID_MESSAGE = "No such camera id";
}
