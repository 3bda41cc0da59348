/*
 * Stand-in for the map and position actions of the app backend (httpE.htm?action=...): getAddress,
 * getFacilityInfoService, reportPosition, positionWarningService, checkPosition and project. Not the real
 * backend. Addresses and part attributes come from the layer data file mapdata/layers.json (see LayerService);
 * uploads are kept in Backend.state under "map.positions" and "map.warnings" for tests to read.
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapActions {

    /** The task area of checkPosition, minX,minY,maxX,maxY: points outside it are out of bounds (code 100). */
    public static final double[] TASK_AREA = {120.55, 31.15, 120.65, 31.25};
    /** What project adds to latitude and longitude (a fixed, visible conversion). */
    public static final double PROJECT_SHIFT = 0.001;

    public static void register(StubServer s, Backend b) {
        final List<JsonObject> positions = b.state("map.positions", () -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        final List<Map<String, String>> warnings = b.state("map.warnings", () -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));

        // x, y (lon, lat), r: the name of the nearest layer feature within r metres, else the district.
        b.action("getAddress", req -> {
            double x = Double.parseDouble(req.param("x")), y = Double.parseDouble(req.param("y"));
            double r = req.param("r") == null ? 100 : Double.parseDouble(req.param("r"));
            String name = null;
            double best = Double.MAX_VALUE;
            for (JsonObject l : LayerService.layers())
                for (JsonElement fe : l.getAsJsonArray("features")) {
                    JsonObject f = fe.getAsJsonObject();
                    double[] bb = LayerService.bounds(f.getAsJsonObject("geometry"));
                    double d = metres(x, y, (bb[0] + bb[2]) / 2, (bb[1] + bb[3]) / 2);
                    if (d < best) {
                        best = d;
                        name = f.getAsJsonObject("attributes").get("OBJNAME").getAsString();
                    }
                }
            return Backend.ok("江苏省苏州市吴江区" + (best <= Math.max(r, 200) ? name + "附近" : ""));
        });

        // name, code: the part's attributes as [{"key","value"}], code 1 when no part has the code.
        b.action("getFacilityInfoService", req -> {
            String code = req.param("code");
            for (JsonObject l : LayerService.layers())
                for (JsonElement fe : l.getAsJsonArray("features")) {
                    JsonObject a = fe.getAsJsonObject().getAsJsonObject("attributes");
                    if (a.get("OBJCODE").getAsString().equals(code)) {
                        JsonArray kv = new JsonArray();
                        kv.add(keyValue("部件名称", a.get("OBJNAME").getAsString()));
                        kv.add(keyValue("部件编码", code));
                        kv.add(keyValue("图层", l.get("title").getAsString()));
                        kv.add(keyValue("主管部门", a.get("DEPTNAME1").getAsString()));
                        kv.add(keyValue("部件状态", a.get("OBJSTATE").getAsString()));
                        return Backend.ok(kv.toString());
                    }
                }
            return Backend.fail(1, "未找到部件" + code);
        });

        // positions = JSON array of {updateTime, coordL, coordB, coordX, coordY}.
        b.action("reportPosition", req -> {
            for (JsonElement e : JsonParser.parseString(req.param("positions")).getAsJsonArray()) positions.add(e.getAsJsonObject());
            return Backend.ok("");
        });

        // warningType (110 stay, 100 out of bounds), time, username, [remainTime], x, y.
        b.action("positionWarningService", req -> {
            warnings.add(new java.util.LinkedHashMap<>(req.params));
            return Backend.ok("");
        });

        // username, x, y: code 100 when the point lies outside the task area, else 0.
        b.action("checkPosition", req -> {
            double x = Double.parseDouble(req.param("x")), y = Double.parseDouble(req.param("y"));
            boolean in = x >= TASK_AREA[0] && x <= TASK_AREA[2] && y >= TASK_AREA[1] && y <= TASK_AREA[3];
            return in ? Backend.ok("") : Backend.fail(100, "越界");
        });

        // method, latitude, longitude: both shifted by PROJECT_SHIFT.
        b.action("project", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("latitude", String.valueOf(Double.parseDouble(req.param("latitude")) + PROJECT_SHIFT));
            o.addProperty("longitude", String.valueOf(Double.parseDouble(req.param("longitude")) + PROJECT_SHIFT));
            return Backend.ok(o.toString());
        });
    }

    private static JsonObject keyValue(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("value", v);
        return o;
    }

    private static double metres(double x1, double y1, double x2, double y2) {
        double dx = (x2 - x1) * 111320 * Math.cos(Math.toRadians((y1 + y2) / 2)), dy = (y2 - y1) * 110540;
        return Math.hypot(dx, dy);
    }
}
