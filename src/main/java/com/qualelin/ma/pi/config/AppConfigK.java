/*
 * Keys inside the XML configuration sections; toString returns the stored key text, so
 * HOME_DATERANGE gives "DateRange" for string lookups.
 */
package com.qualelin.ma.pi.config;

/**
 * 本枚举用来存放配置文件XML的key，请使用A_BC格式，单词首字母大写，不可随意定义，不能与其他枚举重复
 */
public enum AppConfigK {
    HOME_DATERANGE("DateRange"),
    STATISTIC_INTERVAL("Interval"),
    LOTTERY_ENABLE("LotteryEnable"),
    SHOW_REPORT_NOTICE("ShowReportNotice"),
    SHOW_DISCLAIMER("ShowDisclaimer"),
    WEATHER_ENABLE("WeatherEnable"),
    HOME_SHOW_FIRST_NOTICE("HomeShowFirstNotice");

    private String category = "";

    AppConfigK(String k) {
        category = k;
    }

    public String toString() {
        return category;
    }
}
