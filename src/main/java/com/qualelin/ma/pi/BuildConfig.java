package com.qualelin.ma.pi;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.qualelin.ma.pi.changzhou";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "changzhou";
    public static final int VERSION_CODE = 20171108;
    public static final String VERSION_NAME = "2.3.5";

    // config
    public static final boolean HOME_SHOW_FIRST_NOTICE = false;
    public static final boolean CITIZEN_SHOW_REPORTER_NAME = true;
    public static final boolean WEATHER_ENABLE = false;
    public static final boolean PIMSG_ENABLE = true;
    public static final boolean SHOW_DISCLAIMER = false;
    public static final boolean SHOW_REPORT_NOTICE = false;
    public static final boolean REPORT_SELECT_RECTYPE_FIRST = false;
    public static final boolean REPORT_NEED_MAPSCREENSHOT = false;
    public static final boolean REPORT_USE_NEW_FLOW = true;
    public static final boolean LOTTERY_ENABLE = false;
    public static final boolean ANONYMOUS_ENABLE = true;
    public static final boolean ANONYMOUS_REPORT = true;
    public static final boolean CHECK_ENABLE = false;
    public static final String Server = "http://www.reports.example/";
    public static final String ReportMediaDesc = "";
}
