/*
 * Builds a fresh list of filter options for one of two groups: group 0 holds type filters, and any
 * other value gives time filters. Each list has six entries. Index 0 is the unrestricted default,
 * indices 1 and 2 are null, and the last three are concrete options.
 */
package com.qualelin.ma.pi.citizen.reclist;

import com.qualelin.ma.model.app.base.superlist.BaseFilter;

import java.util.ArrayList;

public class FilterUtil {
    public ArrayList<BaseFilter> getFilterDataByGroup(int groupPosition) {
        ArrayList<BaseFilter> data;
        if (groupPosition == 0) {
            data = new ArrayList<>();
            // The default type option has an empty value, while the default time option below uses
            // "-1".
            data.add(new BaseFilter("type", "不限类型", "", null, true));
            // Positions 1 and 2 are left null, so code that reads entries by index must handle
            // null there.
            data.add(null);
            data.add(null);
            // Type values are "1" to "3", and the time values below are "0" to "2".
            data.add(new BaseFilter("type", "报案", String.valueOf(1), null));
            data.add(new BaseFilter("type", "咨询", String.valueOf(2), null));
            data.add(new BaseFilter("type", "投诉", String.valueOf(3), null));
        } else {
            data = new ArrayList<>();
            data.add(new BaseFilter("time", "不限时间", "-1", null, true));
            data.add(null);
            data.add(null);
            data.add(new BaseFilter("time", "本日", String.valueOf(0), null));
            data.add(new BaseFilter("time", "本周", String.valueOf(1), null));
            data.add(new BaseFilter("time", "本月", String.valueOf(2), null));
        }
        return data;
    }
}
