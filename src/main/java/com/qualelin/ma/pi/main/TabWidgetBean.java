/*
 * Holds the fixed settings of one tab: its position, title, target class name, icon resource, and
 * flags for whether the class is a fragment and whether that fragment should be cached. TabsUtil
 * fills these in from resource arrays.
 */
package com.qualelin.ma.pi.main;

public class TabWidgetBean {
    public final int id;
    public final String name;
    public final String className;
    public final int iconRes;
    public final boolean isFragment;
    public final boolean isFragmentNeedCache;

    public TabWidgetBean(int _id, String _name, String _className, int _iconRes, boolean _isFragment, boolean _isFragmentNeedCache) {
        id = _id;
        name = _name;
        className = _className;
        iconRes = _iconRes;
        isFragment = _isFragment;
        isFragmentNeedCache = _isFragmentNeedCache;
    }
}
