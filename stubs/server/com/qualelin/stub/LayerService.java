/*
 * Stand-in for the map layer servers: an ArcGIS Server map service (paths .../MapServer/...: layer list, layer
 * info with drawingInfo, feature query in an envelope with where/outFields/returnCountOnly), a GeoServer
 * (paths .../geoserver/...: REST feature type list and info, WFS GetFeature as GeoJSON with bbox, propertyName,
 * CQL_FILTER, MAXFEATURES; HTTP Basic auth required) and its symbol server (paths .../symbol/{code}: PNG bytes for
 * point layers, else the draw info JSON). Not the real servers: all replies are built from the small data file
 * mapdata/layers.json (the same data as the shipped layer cache DB mapdata/layercache.db).
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayerService {

    /** The layer data: {"workspace","user","password","layers":[{id,name,title,type,description,geometry,symbol,features}]}. */
    public static final JsonObject DATA = load();

    public static void register(StubServer s, Backend b) {
        s.route(null, null, req -> {
            // the symbol server may sit under either map service's path
            int i = req.path.indexOf("/symbol/");
            if (i >= 0) return symbol(StubServer.decode(req.path.substring(i + "/symbol/".length())));
            i = req.path.indexOf("/MapServer/");
            if (i >= 0) return arcgis(req, req.path.substring(i + "/MapServer/".length()));
            i = req.path.indexOf("/geoserver/");
            if (i >= 0) return geoserver(req, req.path.substring(i + "/geoserver/".length()));
            return null;
        });
    }

    private static JsonObject load() {
        try (InputStreamReader r = new InputStreamReader(LayerService.class.getResourceAsStream("/mapdata/layers.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("mapdata/layers.json missing from the class path", e);
        }
    }

    static List<JsonObject> layers() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("layers")) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject layer(String idOrName) {
        for (JsonObject l : layers())
            if (l.get("id").getAsString().equals(idOrName) || l.get("name").getAsString().equalsIgnoreCase(idOrName)) return l;
        return null;
    }

    // ---------------------------------------------------------------- ArcGIS

    private static StubServer.Reply arcgis(StubServer.Req req, String rest) {
        if (rest.equals("layers")) {
            JsonArray arr = new JsonArray();
            for (JsonObject l : layers()) arr.add(arcgisLayerInfo(l, false));
            JsonObject o = new JsonObject();
            o.add("layers", arr);
            return StubServer.Reply.json(o.toString());
        }
        String[] parts = rest.split("/");
        JsonObject l = layer(parts[0]);
        if (l == null) return error(400, "Invalid or missing input parameters.");
        if (parts.length == 1) return StubServer.Reply.json(arcgisLayerInfo(l, true).toString());
        if (!parts[1].equals("query")) return StubServer.Reply.notFound();

        double[] env = box(req.param("geometry"));
        String where = req.param("where") == null ? "" : req.param("where");
        String outFields = req.param("outFields") == null ? "*" : req.param("outFields");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement fe : l.getAsJsonArray("features")) {
            JsonObject f = fe.getAsJsonObject();
            if ((env == null || intersects(bounds(f.getAsJsonObject("geometry")), env)) && matchesWhere(f.getAsJsonObject("attributes"), where))
                hits.add(f);
        }
        JsonObject o = new JsonObject();
        if ("true".equals(req.param("returnCountOnly"))) {
            o.addProperty("count", hits.size());
            return StubServer.Reply.json(o.toString());
        }
        JsonArray arr = new JsonArray();
        for (JsonObject f : hits) {
            JsonObject out = new JsonObject();
            out.add("attributes", pick(f.getAsJsonObject("attributes"), "*".equals(outFields) ? null : Arrays.asList(outFields.split(","))));
            out.add("geometry", f.get("geometry"));
            arr.add(out);
        }
        o.addProperty("geometryType", esriType(l));
        o.add("features", arr);
        return StubServer.Reply.json(o.toString());
    }

    private static JsonObject arcgisLayerInfo(JsonObject l, boolean withDrawingInfo) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.get("id").getAsInt());
        o.addProperty("name", l.get("title").getAsString());
        o.addProperty("type", l.get("type").getAsString());
        o.addProperty("description", l.get("description").getAsString());
        o.addProperty("geometryType", esriType(l));
        o.add("parentLayer", com.google.gson.JsonNull.INSTANCE);
        JsonArray fields = new JsonArray();
        for (String k : l.getAsJsonArray("features").get(0).getAsJsonObject().getAsJsonObject("attributes").keySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("name", k);
            fields.add(f);
        }
        o.add("fields", fields);
        if (withDrawingInfo) {
            JsonObject renderer = new JsonObject();
            renderer.addProperty("type", "simple");
            renderer.add("symbol", l.get("symbol"));
            JsonObject di = new JsonObject();
            di.add("renderer", renderer);
            o.add("drawingInfo", di);
        }
        return o;
    }

    private static String esriType(JsonObject l) {
        String g = l.get("geometry").getAsString();
        return g.equals("point") ? "esriGeometryPoint" : g.equals("polyline") ? "esriGeometryPolyline" : "esriGeometryPolygon";
    }

    /** where: "1=1" plus " and COL='v'", " and COL<=n", " and COL>=n" terms. */
    static boolean matchesWhere(JsonObject attrs, String where) {
        Matcher m = Pattern.compile("(\\w+)\\s*(<=|>=|=)\\s*('([^']*)'|[-\\d.]+)").matcher(where);
        while (m.find()) {
            if (m.group(1).equals("1")) continue;
            JsonElement v = attrs.get(m.group(1));
            if (v == null) return false;
            String op = m.group(2);
            if (m.group(4) != null) {
                if (!v.getAsString().equals(m.group(4))) return false;
            } else {
                double a = v.getAsDouble(), b = Double.parseDouble(m.group(3));
                if (op.equals("=") ? a != b : op.equals("<=") ? a > b : a < b) return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- GeoServer

    private static StubServer.Reply geoserver(StubServer.Req req, String rest) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (DATA.get("user").getAsString() + ":" + DATA.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(req.header("Authorization"))) {
            StubServer.Reply r = new StubServer.Reply(401, "text/plain", "HTTP Status 401 - Unauthorized".getBytes(StandardCharsets.UTF_8));
            r.headers.put("WWW-Authenticate", "Basic realm=\"GeoServer Realm\"");
            return r;
        }
        String ws = DATA.get("workspace").getAsString();
        String base = "rest/workspaces/" + ws + "/featuretypes";
        if (rest.equals(base + ".json")) {
            JsonArray arr = new JsonArray();
            for (JsonObject l : layers()) {
                JsonObject t = new JsonObject();
                t.addProperty("name", l.get("name").getAsString());
                t.addProperty("href", "http://" + req.host + "/geoserver/" + base + "/" + l.get("name").getAsString() + ".json");
                arr.add(t);
            }
            JsonObject ft = new JsonObject();
            ft.add("featureType", arr);
            JsonObject o = new JsonObject();
            o.add("featureTypes", ft);
            return StubServer.Reply.json(o.toString());
        }
        if (rest.startsWith(base + "/") && rest.endsWith(".json")) {
            JsonObject l = layer(rest.substring(base.length() + 1, rest.length() - 5));
            if (l == null) return error(404, "No such feature type");
            JsonArray attrs = new JsonArray();
            JsonObject geom = new JsonObject();
            geom.addProperty("name", "geom");
            String g = l.get("geometry").getAsString();
            geom.addProperty("binding", "com.vividsolutions.jts.geom." + (g.equals("point") ? "Point" : g.equals("polyline") ? "MultiLineString" : "MultiPolygon"));
            attrs.add(geom);
            for (String k : l.getAsJsonArray("features").get(0).getAsJsonObject().getAsJsonObject("attributes").keySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("name", k);
                a.addProperty("binding", "java.lang.String");
                attrs.add(a);
            }
            JsonObject at = new JsonObject();
            at.add("attribute", attrs);
            JsonObject t = new JsonObject();
            t.addProperty("name", l.get("name").getAsString());
            t.addProperty("title", l.get("title").getAsString());
            t.addProperty("enabled", true);
            t.add("attributes", at);
            JsonObject o = new JsonObject();
            o.add("featureType", t);
            return StubServer.Reply.json(o.toString());
        }
        if (rest.equals("wfs")) return wfs(req, ws);
        return StubServer.Reply.notFound();
    }

    private static StubServer.Reply wfs(StubServer.Req req, String ws) {
        String typeName = req.param("typename");
        JsonObject l = typeName == null || !typeName.startsWith(ws + ":") ? null : layer(typeName.substring(ws.length() + 1));
        if (l == null) return error(400, "Feature type " + typeName + " unknown");
        double[] bbox = box(req.param("bbox"));
        String cql = req.param("CQL_FILTER");
        String props = req.param("propertyName");
        int max = req.param("MAXFEATURES") == null ? Integer.MAX_VALUE : Integer.parseInt(req.param("MAXFEATURES"));
        String name = l.get("name").getAsString();
        JsonArray arr = new JsonArray();
        int n = 0;
        for (JsonElement fe : l.getAsJsonArray("features")) {
            n++;
            JsonObject f = fe.getAsJsonObject();
            JsonObject a = f.getAsJsonObject("attributes");
            if (bbox != null && !intersects(bounds(f.getAsJsonObject("geometry")), bbox)) continue;
            if (cql != null && !matchesCql(a, cql)) continue;
            if (arr.size() >= max) break;
            JsonObject out = new JsonObject();
            out.addProperty("type", "Feature");
            out.addProperty("id", name + "." + n);
            out.add("geometry", geoJson(f.getAsJsonObject("geometry")));
            out.addProperty("geometry_name", "geom");
            out.add("properties", pick(a, props == null ? null : Arrays.asList(props.split(","))));
            arr.add(out);
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", "FeatureCollection");
        o.addProperty("totalFeatures", arr.size());
        o.add("features", arr);
        return StubServer.Reply.json(o.toString());
    }

    /** COL=value or COL>value (text compare, as the codes sort). */
    private static boolean matchesCql(JsonObject a, String cql) {
        Matcher m = Pattern.compile("(\\w+)\\s*(>|=)\\s*'?([^']*)'?").matcher(cql.trim());
        if (!m.matches()) return false;
        JsonElement v = a.get(m.group(1));
        if (v == null) return false;
        int c = v.getAsString().compareTo(m.group(3));
        return m.group(2).equals("=") ? c == 0 : c > 0;
    }

    private static JsonObject geoJson(JsonObject g) {
        JsonObject o = new JsonObject();
        if (g.has("x")) {
            o.addProperty("type", "Point");
            JsonArray c = new JsonArray();
            c.add(g.get("x"));
            c.add(g.get("y"));
            o.add("coordinates", c);
        } else if (g.has("paths")) {
            o.addProperty("type", "MultiLineString");
            o.add("coordinates", g.get("paths"));
        } else {
            o.addProperty("type", "MultiPolygon");
            JsonArray polys = new JsonArray();
            polys.add(g.get("rings"));
            o.add("coordinates", polys);
        }
        return o;
    }

    // ---------------------------------------------------------------- symbol server

    private static StubServer.Reply symbol(String code) {
        JsonObject l = layer(code);
        if (l == null) return StubServer.Reply.notFound();
        JsonObject s = l.getAsJsonObject("symbol");
        String type = s.get("type").getAsString();
        if (type.equals("esriPMS"))
            return StubServer.Reply.bytes("image/png", Base64.getDecoder().decode(s.get("imageData").getAsString()));
        JsonObject o = new JsonObject();
        o.addProperty("symbolType", type);
        o.addProperty("color", argb(s.getAsJsonArray("color")));
        if (s.has("outline")) {
            o.addProperty("OLColor", argb(s.getAsJsonObject("outline").getAsJsonArray("color")));
            o.addProperty("OLWidth", s.getAsJsonObject("outline").get("width").getAsFloat());
        } else {
            o.addProperty("OLWidth", s.get("width").getAsFloat());
        }
        return StubServer.Reply.json(o.toString());
    }

    private static String argb(JsonArray c) {
        return String.format("#%02X%02X%02X%02X", c.get(3).getAsInt(), c.get(0).getAsInt(), c.get(1).getAsInt(), c.get(2).getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    /** minX,minY,maxX,maxY of an ArcGIS geometry. */
    static double[] bounds(JsonObject g) {
        if (g.has("x")) {
            double x = g.get("x").getAsDouble(), y = g.get("y").getAsDouble();
            return new double[]{x, y, x, y};
        }
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (JsonElement sec : g.getAsJsonArray(g.has("rings") ? "rings" : "paths"))
            for (JsonElement p : sec.getAsJsonArray()) {
                double x = p.getAsJsonArray().get(0).getAsDouble(), y = p.getAsJsonArray().get(1).getAsDouble();
                b[0] = Math.min(b[0], x);
                b[1] = Math.min(b[1], y);
                b[2] = Math.max(b[2], x);
                b[3] = Math.max(b[3], y);
            }
        return b;
    }

    static boolean intersects(double[] a, double[] b) {
        return a[0] <= b[2] && a[2] >= b[0] && a[1] <= b[3] && a[3] >= b[1];
    }

    private static double[] box(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String[] p = s.split(",");
        if (p.length < 4) return null;
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), Double.parseDouble(p[2].trim()), Double.parseDouble(p[3].trim())};
    }

    private static JsonObject pick(JsonObject attrs, List<String> names) {
        if (names == null) return attrs;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : attrs.entrySet())
            if (names.contains(e.getKey())) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static StubServer.Reply error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", err);
        return StubServer.Reply.json(o.toString());
    }
}
