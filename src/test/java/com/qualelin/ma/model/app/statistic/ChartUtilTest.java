package com.qualelin.ma.model.app.statistic;

import com.google.gson.Gson;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartUtilTest {

    @Test
    public void pointDataTakesTenRowsAndFlagsMissingValues() {
        StatisticCacheBean cache = new StatisticCacheBean();
        cache.setColList(Arrays.asList("K", "N"));
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HashMap<String, String> r = new HashMap<>();
            r.put("K", "t" + i);
            r.put("N", i == 1 ? "" : String.valueOf(i));
            rows.add(r);
        }
        cache.setDataList(rows);
        String json = new Gson().toJson(ChartUtil.getPointData("标题", cache, null, null));
        assertTrue(json, json.contains("{\"name\":\"t9\",\"value\":\"9\",\"color\":\"#a7c1f9\""));
        assertFalse(json, json.contains("t10"));
        assertTrue(json, json.contains("{\"name\":\"数据异常\",\"value\":\"0\""));
    }
}
