package com.qualelin.ma.model.app.layer.enums;

/**
 * 数据来源
 */
public enum DataTypeE {
    /**
     * 数据库缓存
     */
    DBCache,
    /**
     * 文件缓存
     */
    FileCache,
    /**
     * 服务器
     */
    Server
}
