package com.qualelin.ma.model.app.layer.enums;

/**
 * Keys for load parameters and results. LoadedRect packs several rectangle strings into one value
 * joined with @, so a single rectangle string must not contain @.
 */
public enum BundleParamE {
    /**
     * 数量
     */
    Count,
    /**
     * 真实的rec数量
     */
    RealCount,
    /**
     * 当前第几页
     */
    CurPage,
    /**
     * 每页多少条
     */
    NumInPage,
    /**
     * 图层
     */
    LayerBean,
    /**
     * 图层显示信息
     */
    LayerShowInfo,

    /**
     * 已经加载的矩形范围（LDRect格式的字符串，用"@"分隔成数组）
     */
    LoadedRect,

    /**
     * 当前矩形范围内的图层对象最小的ID（数据库缓存中才有）
     */
    MinObjectID,

    /**
     * 当前矩形范围内的图层对象最大的ID（数据库缓存中才有）
     */
    MaxObjectID,
    /**
     * 是否获取属性
     */
    IsGetProperty,
    /**
     * 查询对象标识码
     */
    ObjCode,
    /**
     * 图层中的子项
     */
    LayerItemPointBean,
    /**
     * 图标路径前缀
     */
    SymbolPath,
    /**
     * 图标后缀
     */
    SymbolSuffix,
    /**
     * 图标尺寸
     */
    SymbolSize,
    /**
     * 当前矩形范围内的图层对象最小的编码
     */
    MinObjCode,
    /**
     * 查询结果
     */
    ItemList,
    /**
     * 矩形区域唯一标识
     */
    RectUID, RowColIndex
}
