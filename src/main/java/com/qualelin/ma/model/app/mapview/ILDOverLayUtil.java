package com.qualelin.ma.model.app.mapview;

import com.qualelin.ma.model.app.mapview.overlay.OverlayParam;

import java.util.List;

/**
 * Overlays are added with a param and looked up by string key.
 */
public abstract interface ILDOverLayUtil {
    void add(OverlayParam param);

    void backup();

    void restore();

    boolean contains(String key);

    void remove(String key);

    void removes(String key);

    void clear();

    void release();

    List<String> getKeys(String key);
}
