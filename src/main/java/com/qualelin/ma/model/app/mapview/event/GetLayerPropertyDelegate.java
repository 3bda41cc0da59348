/*
 * Callback that looks up one item of a named layer by its id and returns its properties as
 * KeyValue pairs.
 */
package com.qualelin.ma.model.app.mapview.event;

import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.List;

public interface GetLayerPropertyDelegate {
    /**
     * 获取图层item属性
     *
     * @param layerName
     * @param itemId
     * @return
     */
    List<KeyValue> getItemProperty(String layerName, String itemId);

}
