package com.qualelin.ma.model.app.layer;

/**
 * 图层要素类型：点、线、面、未知
 */
public enum LayerType {
    POINT, LINE, FACE, UNKNOW
}
