package com.qualelin.ma.model.app.layer.enums;

/**
 * Names of the layer settings. LayerServer_WorkSpace is needed only for GeoServer, and User and
 * Pwd only when the source requires a login.
 */
public enum LayerParamE {
    /**
     * 图层服务连接地址
     */
    LayerServer_Url,
    /**
     * 服务类型
     */
    LayerServer_Type,
    /**
     * 地图图层ID对应的字段名
     */
    LayerServer_Col_ObjectID,
    /**
     * 地图图层标识码 对应的字段名
     */
    LayerServer_Col_ObjCode,
    /**
     * 地图图层名称 对应的字段名
     */
    LayerServer_Col_ObjName,
    /**
     * 地图图层几何字段名
     */
    LayerServer_Col_Geom,

    /**
     * 1.GeoServer需要 其它可以为null
     */
    LayerServer_WorkSpace,

    /**
     * 如果需要密码 一般用于数据库
     */
    LayerServer_User,

    /**
     * 如果需要密码 一般用于数据库
     */
    LayerServer_Pwd,

    /**
     * 图层加载的数据来源
     */
    Layer_DataType,

    /**
     * 图层加载的数据库缓存的城市编码
     */
    Layer_CityBaseID,

    /**
     * 图层加载范围类型
     */
    Layer_LoadRangeType,
    /**
     * 图层图标固定的大小（宽和高相等，像素数）
     */
    Symbol_Size,
    /**
     * 图层图标固定的后缀
     */
    Symbol_Suffix,
    /**
     * 图标不存在时使用的图标
     */
    Symbol_Unknow,
    /**
     * 图标存储的目录
     */
    Symbol_Dir,
    /**
     * 图标下载地址
     */
    SymbolServer_Url,
    /**
     * 网格大小（网格在地图中的尺寸）
     */
    Grid_Size,
    /**
     * 地图图层所用的最大最小边界
     */
    Grid_MinMaxXY,
    /**
     * 测试位置
     */
    TestXY
}
