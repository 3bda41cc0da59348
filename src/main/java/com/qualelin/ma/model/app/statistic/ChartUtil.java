/*
 * Converts cached statistic tables into ChartData for line and point charts, and also builds
 * random sample charts. getLineData(title, cache) makes one series per column in
 * cache.getColList() and reads each row of cache.getDataList() as one point. getPointData(title,
 * cache, ...) makes one item per row, capped at MaxItemNumOfChart. Both use the cache's own colors
 * only when there are enough of them, and otherwise fall back to ChartColors. Both return null on
 * a null cache or on any exception, which is logged.
 */
package com.qualelin.ma.model.app.statistic;

import android.text.TextUtils;

import com.qualelin.ma.model.app.ldview.chart.ChartData;
import com.qualelin.ma.model.app.ldview.chart.ChartStyle;
import com.qualelin.ma.model.app.ldview.chart.DataItem;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartUtil {
    /**
     * Upper bound on items in a point chart; it equals the length of ChartColors, so indexing
     * ChartColors by item position in getPointData stays in range.
     */
    public static final int MaxItemNumOfChart = 10;

    /** #e86255 #48abea #8895fd #f4885e #4ad0fc #4881ea #feb760 #5ecaca #80a8fd #a7c1f9 **/
    public static final String[] ChartColors = { "#e86255", "#48abea", "#8895fd", "#f4885e", "#4ad0fc",
            "#4881ea", "#feb760", "#5ecaca", "#80a8fd", "#a7c1f9" };

    public static ChartStyle getChartStyle(boolean big) {
        return new ChartStyle(big, "#ffffff", true);
    }

    public static ChartData getLineData(String title, StatisticCacheBean cache) {
        try {
            if (cache == null) {
                return null;
            }

            ChartData cd = new ChartData();
            cd.setTitle(title);

            List<String> colList = cache.getColList();
            List<HashMap<String, String>> dataList = cache.getDataList();
            List<DataItem> dataItems = new ArrayList<DataItem>();
            String[] colorArr = ChartColors;
            String[] colors = cache.getColors();
            // Custom colors are used only if there is at least one per column; e.g. 3 columns with
            // 2 custom colors falls back to ChartColors, whose entries repeat through i % length
            // once columns exceed 10.
            if (colors != null && colors.length >= colList.size()) {
                colorArr = colors;
            }
            for (int i = 0; i < colList.size(); i++) {
                DataItem di = new DataItem();
                // The series name comes from keyNameMap by column key; a missing or empty name
                // becomes the placeholder "空".
                di.setName(cache.getKeyNameMap().get(colList.get(i)));
                if (TextUtils.isEmpty(di.getName())) {
                    di.setName("空");
                }
                di.setValue(new ArrayList<Integer>());
                di.setColor(colorArr[i % colorArr.length]);
                di.setLine_width(2);

                dataItems.add(di);
            }

            // The second pass fills values: for column i and row j, the row's cell under that
            // column key is parsed as an int, so series i ends up with one point per row, in row
            // order.
            for (int i = 0; i < colList.size(); i++) {
                String key = colList.get(i);
                List<Integer> vs = (List<Integer>) dataItems.get(i).getValue();

                for (int j = 0; j < dataList.size(); j++) {
                    // A missing or unparsable cell becomes -999, and any such cell renames the
                    // whole series to "数据异常", so the chart still draws but flags that series.
                    int value = Convert.parseInt(dataList.get(j).get(key), -999);
                    vs.add(value);
                    if (value == -999) {
                        dataItems.get(i).setName("数据异常");
                    }
                }
            }

            cd.setData(dataItems);
            cd.setLabels(cache.getLabelList());

            return cd;
        } catch (Exception ex) {
            AppLog.error(ChartUtil.class, "[getLineData] 出错：" + ex.getMessage(), ex);
            return null;
        }
    }

    public static ChartData getPointData(String title, StatisticCacheBean cache,
            String nameKey, String valueKey) {
        try {
            if (cache == null) {
                return null;
            }

            List<DataItem> dataItems = new ArrayList<DataItem>();
            List<HashMap<String, String>> dataList = cache.getDataList();
            // Rows beyond MaxItemNumOfChart are dropped; e.g. 25 rows give 10 items and 4 rows
            // give 4.
            int need = Math.min(MaxItemNumOfChart, dataList.size());
            // Empty keys default to the first and second columns, so the cache then needs at least
            // two columns; otherwise get throws and null is returned.
            if (TextUtils.isEmpty(nameKey)) {
                nameKey = cache.getColList().get(0);
            }
            if (TextUtils.isEmpty(valueKey)) {
                valueKey = cache.getColList().get(1);
            }

            String[] colorArr = ChartColors;
            String[] colors = cache.getColors();
            if (colors != null && colors.length >= need) {
                colorArr = colors;
            }
            for (int i = 0; i < need; i++) {
                HashMap<String, String> data = dataList.get(i);

                DataItem di = new DataItem();
                di.setName(data.get(nameKey));
                di.setValue(data.get(valueKey));
                // colorArr[i] needs no modulo because need is at most 10, and custom colors are
                // only taken when there are at least need of them.
                di.setColor(colorArr[i]);
                if (TextUtils.isEmpty(di.getName())) {
                    di.setName("空");
                }
                // An empty or missing value keeps the item but sets its value to "0" and renames
                // it "数据异常". This check runs after the empty-name check, so its name wins.
                if (di.getValue() == null || "".equals(di.getValue())) {
                    di.setName("数据异常");
                    di.setValue("0");
                }

                dataItems.add(di);
            }

            ChartData cd = new ChartData();
            cd.setTitle(title);
            cd.setData(dataItems);

            return cd;
        } catch (Exception ex) {
            AppLog.error(ChartUtil.class, "[getPointData] 出错：" + ex.getMessage(), ex);
            return null;
        }
    }

    public static ChartData getLineData(String title) {
        List<DataItem> dataItems = new ArrayList<DataItem>();

        int totalDays = 8;
        int maxValue = 30;

        for (int i = 0; i < 2; i++) {
            DataItem di = new DataItem();
            di.setName((i + 1) + "月");
            List<Integer> vs = new ArrayList<Integer>();
            for (int j = 0; j < totalDays; j++) {
                // Point j lies in [10, 10 + 30 + (j % 12) * 5); e.g. j = 3 gives 10..54, so later
                // points tend to be higher.
                int value = (int) (10 + Math.floor(Math.random() * (maxValue + (j % 12) * 5)));
                vs.add(value);
            }
            di.setValue(vs);
            di.setColor(ChartColors[i]);
            di.setLine_width(3);

            dataItems.add(di);
        }

        ChartData cd = new ChartData();
        cd.setTitle(title);
        cd.setData(dataItems);

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < totalDays; i++) {
            // One label per point, matching totalDays, with the same month suffix as the series
            // names.
            labels.add((i + 1) + "月");
        }
        cd.setLabels(labels);

        return cd;
    }

    public static ChartData getPointData(String title) {
        List<DataItem> dataItems = new ArrayList<DataItem>();

        for (int i = 0; i < 6; i++) {
            DataItem di = new DataItem();
            di.setName((i + 1) + "月");
            // The value is a double here, while the cache-based overload stores the raw string.
            double value = 10 + Math.floor(Math.random() * (30 + (i % 12) * 5));
            di.setValue(value);
            di.setColor(ChartColors[i]);
            dataItems.add(di);
        }

        ChartData cd = new ChartData();
        cd.setTitle(title);
        cd.setData(dataItems);

        return cd;
    }
}
