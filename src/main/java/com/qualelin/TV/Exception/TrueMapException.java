package com.qualelin.TV.Exception;

import com.qualelin.TV.common.ErrorCode;

/**
 * Failure of the street-image engine. Unchecked: callers catch it around code that declares no throws.
 */
public class TrueMapException extends RuntimeException {
    private final int sign;

    public TrueMapException(int sign, String message) {
        super(message);
        this.sign = sign;
    }

    public int getSign() {
        return sign;
    }

    public static void throwStringAnlayErr() {
        throw new TrueMapException(ErrorCode.STRING_ANALYSIS, ErrorCode.STRING_ANALYSIS_MESSAGE);
    }

    public static void throwNotFindStation() {
        throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NO_STATION_MESSAGE);
    }

    public static void throwNotFindImage() {
        throw new TrueMapException(ErrorCode.NO_IMAGE, ErrorCode.NO_IMAGE_MESSAGE);
    }

    public static void throwNotFindDB() {
        throw new TrueMapException(ErrorCode.NO_DB, ErrorCode.NO_DB_MESSAGE);
    }

    public static void throwNothisCameraID() {
        throw new TrueMapException(ErrorCode.NO_CAMERA_ID, ErrorCode.NO_CAMERA_ID_MESSAGE);
    }
}
