/*
 * Builds the tab list from parallel resource arrays read by the same index. It also records in
 * static fields the first indexes whose titles match the home and notice title strings.
 */
package com.qualelin.ma.pi.main;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.qualelin.ma.pi.R;

import java.util.ArrayList;
import java.util.List;

public class TabsUtil {

    /**
     * -1 means no match yet; once set, an index is never reset, so later calls keep the first
     * index found.
     */
    public static int sTabIndexHome = -1;
    public static int sTabIndexNotice = -1;

    public static List<TabWidgetBean> getDefaultTab(Resources res) {
        TypedArray icons = res.obtainTypedArray(R.array.tabs_icons);
        String[] titles = res.getStringArray(R.array.tabs_titles);
        String[] classs = res.getStringArray(R.array.tabs_classes);
        int[] needCaches = res.getIntArray(R.array.tabs_need_cache);

        String titleHome = res.getString(R.string.tab_title_home);
        String titleNotice = res.getString(R.string.tab_title_notice);

        List<TabWidgetBean> tabs = new ArrayList<>(titles.length);
        // The class, icon and cache arrays must be at least as long as titles, or indexing them
        // throws.
        for (int i = 0; i < titles.length; i++) {
            String _class = classs[i];
            String title = titles[i];

            if (sTabIndexHome == -1 && TextUtils.equals(title, titleHome)) {
                sTabIndexHome = i;
            }

            if (sTabIndexNotice == -1 && TextUtils.equals(title, titleNotice)) {
                sTabIndexNotice = i;
            }

            // A class counts as a fragment when its lowercased name ends with "fragment" or
            // contains "fragment?", e.g. "a.HomeFragment" or "a.ListFragment?x=1". Caching is on
            // for any value above 0.
            tabs.add(new TabWidgetBean(i, title,
                    _class, icons.getResourceId(i, 0),
                    _class.toLowerCase().endsWith("fragment") || _class.toLowerCase().contains("fragment?"),
                    needCaches[i] > 0));
        }
        // TypedArray must be recycled after use; the icon IDs were already copied into the beans.
        icons.recycle();
        return tabs;
    }
}
