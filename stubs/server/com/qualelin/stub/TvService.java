/*
 * Stand-in for the street-image (TV) servers of data version 1: the station index service and the DMI
 * tile server that com.qualelin.TV.online.OnlineApi calls. Not the real services. Host "tv.example"
 * (tests set ConfigureUtils.setConfigure_DMI("tv.example", "tv.example", port, db, port)).
 *   GET /{db}/station/byid?id=                    one station {"Status":"1","Station":{...}}, or {"Status":"0"}
 *   GET /{db}/station/bylonlat?lon=&lat=&range=&type=   the nearest station of DataType type (0: any) in the
 *                                                 square of half-side range degrees, or {"Status":"0"}
 *   GET /{db}/station/joints?id=&direction=       {"Status":"1","Junction":[...]}: stations leaving (1) or
 *                                                 arriving at (0) the station at a junction
 *   GET /{db}/station/opposite?id=                {"Status":"1","StationItems":[{"Station":{...}}]}
 *   GET /{tileDir}{area}/{VID}-{cam}-{date}-B-2-{zoom}-{x}-{y}.jpg   a JPEG: zoom 0 the whole small image
 *                                                 (174x130), else one 256x256 tile. Solid colour per camera:
 *                                                 3 red, 1 green, 5 blue. Unknown station or camera: 404.
 * Stations come from tv_stations.json.
 */
package com.qualelin.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TvService {

    static final Map<String, JSONObject> STATIONS = new LinkedHashMap<>();
    static JSONArray junctions = new JSONArray();
    static JSONArray opposite = new JSONArray();

    /** Colour of each camera's pictures. */
    public static int cameraColor(String camera) {
        if ("3".equals(camera)) return 0xFFFF0000;
        if ("1".equals(camera)) return 0xFF00FF00;
        if ("5".equals(camera)) return 0xFF0000FF;
        return 0;
    }

    static synchronized void load() throws Exception {
        if (!STATIONS.isEmpty()) return;
        InputStream in = TvService.class.getResourceAsStream("/tv_stations.json");
        JSONObject data = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("stations");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            STATIONS.put(s.getString("StationID"), s);
        }
        junctions = data.getJSONArray("junctions");
        opposite = data.getJSONArray("opposite");
    }

    public static void register(StubServer server, Backend backend) throws Exception {
        load();
        server.route("tv.example", null, req -> {
            String path = req.path;
            if (path.endsWith("/station/byid")) return one(STATIONS.get(req.param("id")));
            if (path.endsWith("/station/bylonlat")) return nearest(req);
            if (path.endsWith("/station/joints")) return joints(req.param("id"), "1".equals(req.param("direction")));
            if (path.endsWith("/station/opposite")) return opposite(req.param("id"));
            if (path.endsWith(".jpg")) return image(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            return null;
        });
    }

    static StubServer.Reply one(JSONObject station) throws Exception {
        if (station == null) return StubServer.Reply.json("{\"Status\":\"0\"}");
        return StubServer.Reply.json(new JSONObject().put("Status", "1").put("Station", station).toString());
    }

    static StubServer.Reply nearest(StubServer.Req req) throws Exception {
        double lon = Double.parseDouble(req.param("lon"));
        double lat = Double.parseDouble(req.param("lat"));
        double range = Double.parseDouble(req.param("range"));
        int type = Integer.parseInt(req.param("type"));
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JSONObject s : STATIONS.values()) {
            double dx = s.getDouble("L") - lon, dy = s.getDouble("B") - lat;
            if (Math.abs(dx) > range || Math.abs(dy) > range) continue;
            if (type != 0 && s.getInt("DataType") != type) continue;
            if (dx * dx + dy * dy < bestDist) {
                bestDist = dx * dx + dy * dy;
                best = s;
            }
        }
        return one(best);
    }

    static StubServer.Reply joints(String id, boolean leaving) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < junctions.length(); i++) {
            JSONObject j = junctions.getJSONObject(i);
            String other = leaving ? (id.equals(j.getString("from")) ? j.getString("to") : null)
                    : (id.equals(j.getString("to")) ? j.getString("from") : null);
            JSONObject s = other == null ? null : STATIONS.get(other);
            if (s == null) continue;
            out.put(new JSONObject().put("StationID", other).put("X", s.getDouble("X")).put("Y", s.getDouble("Y"))
                    .put("L", s.getDouble("L")).put("B", s.getDouble("B")).put("H", s.getDouble("H"))
                    .put("RoadName", j.getString("RoadName")));
        }
        return StubServer.Reply.json(new JSONObject().put("Status", "1").put("Junction", out).toString());
    }

    static StubServer.Reply opposite(String id) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < opposite.length(); i++) {
            JSONObject o = opposite.getJSONObject(i);
            String other = id.equals(o.getString("a")) ? o.getString("b") : id.equals(o.getString("b")) ? o.getString("a") : null;
            JSONObject s = other == null ? null : STATIONS.get(other);
            if (s == null) continue;
            JSONObject item = new JSONObject().put("StationID", other).put("X", s.getDouble("X")).put("Y", s.getDouble("Y"))
                    .put("Yaw", s.getDouble("Yaw")).put("DataType", s.getInt("DataType")).put("VersionNum", s.getInt("VersionNum"))
                    .put("ImgNOs", s.getInt("ImgNOs")).put("Time", other.split("-")[2]).put("VID", s.getString("VID"))
                    .put("Address", s.getString("Address")).put("HasMarker", s.getInt("HasMarkerNum"))
                    .put("HasHistory", s.getInt("HasHistory")).put("HasWideImg", s.getInt("HasWideImg"))
                    .put("HasNarrowImg", s.getInt("HasNarrowImg")).put("HasSinglePano", s.getInt("HasSinglePano"))
                    .put("HasSequencePano", s.getInt("HasSequencePano")).put("HasPortableImg", s.getInt("HasPortableImg"))
                    .put("HasReverseImg", s.getInt("HasReversImg"));
            items.put(new JSONObject().put("Station", item));
        }
        return StubServer.Reply.json(new JSONObject().put("Status", "1").put("StationItems", items).toString());
    }

    /** name = {VID}-{cam}-{date}-B-2-{zoom}-{x}-{y} */
    static StubServer.Reply image(String name) throws Exception {
        String[] f = name.split("-");
        if (f.length != 8 || !STATIONS.containsKey(f[0] + "-0-" + f[2]) || cameraColor(f[1]) == 0) return StubServer.Reply.notFound();
        boolean whole = "0".equals(f[5]);
        BufferedImage img = new BufferedImage(whole ? 174 : 256, whole ? 130 : 256, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(cameraColor(f[1]), true));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return StubServer.Reply.bytes("image/jpeg", out.toByteArray());
    }
}
