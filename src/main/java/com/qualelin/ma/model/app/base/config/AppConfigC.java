/*
 * Names the categories of config rows. Each constant's toString gives the stored category text,
 * which can differ from its name: LOG gives "LogProperties".
 */
package com.qualelin.ma.model.app.base.config;

/**
 * 配置表的Category定义
 */
public enum AppConfigC {
    /**
     * 日志的配置
     */
    LOG("LogProperties"),
    /**
     * 多媒体的配置
     */
    MEDIA("Media"),
    MAP("Map"),
    COORDCONVERT("CoordConvert"),
    SERVER("Server"),
    LoginLog("LoginLog"),
    System("System");

    private String category = "";

    AppConfigC(String caterory) {
        this.category = caterory;
    }

    @Override
    public String toString() {
        return category;
    }

}
