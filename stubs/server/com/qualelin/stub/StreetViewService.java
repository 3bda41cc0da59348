/*
 * Stand-in for the street-view server of com.qualelin.streetview.net.StreetViewClient / tilecache.TileCache and
 * for the street-view SDK's licence server (LicenseKey.AuthManager). Not the real services.
 * Host "streetview.example" (the client's default base) or any host under the path prefix "/streetview/"
 * (tests set StreetViewClient.serverUrl = server.base() + "streetview/"):
 *   GET  station/{id}                        one station JSON (StringAnlaysis.analysisStationJsonCloud1), or {}
 *   GET  station/nearest?lon=&lat=           the nearest station within 0.001 degrees, or {}
 *   GET  image/icon/{id}?t=555               PNG 1024x1024: 256x256 cell k (column k%3, row k/3) is cube face k
 *                                            in solid FACE_COLORS[k]; unknown station 404
 *   GET  image/tile/{id}?face=&zoom=&row=&col=&d=&c=   PNG 256x256 in FACE_COLORS[face-1]; unknown station 404
 *   POST auth/streetview                     the licence check: ALWAYS refuses {"status":"1","info":"key鉴权失败"}
 * Every URL may carry the client's extra "sign" parameter, which is ignored. Stations: streetview_stations.json.
 */
package com.qualelin.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StreetViewService {

    /** Colour of each cube face 0..5 (left, front, right, back, top, bottom). */
    public static final int[] FACE_COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};

    static final Map<String, JSONObject> STATIONS = new LinkedHashMap<>();

    static synchronized void load() throws Exception {
        if (!STATIONS.isEmpty()) return;
        JSONObject data = new JSONObject(new String(StubServer.readAll(
                StreetViewService.class.getResourceAsStream("/streetview_stations.json")), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("stations");
        for (int i = 0; i < list.length(); i++) {
            STATIONS.put(list.getJSONObject(i).getString("StationID"), list.getJSONObject(i));
        }
    }

    public static void register(StubServer server, Backend backend) throws Exception {
        load();
        server.route("streetview.example", null, req -> handle(req, req.path.substring(1)));
        server.route(null, "/streetview/", req -> handle(req, req.path.substring("/streetview/".length())));
    }

    static StubServer.Reply handle(StubServer.Req req, String path) throws Exception {
        if (path.equals("auth/streetview")) {
            return StubServer.Reply.json("{\"status\":\"1\",\"info\":\"key鉴权失败\"}");
        }
        if (path.equals("station/nearest")) {
            double lon = Double.parseDouble(req.param("lon"));
            double lat = Double.parseDouble(req.param("lat"));
            JSONObject best = null;
            double bestDistance = 0.001;
            for (JSONObject s : STATIONS.values()) {
                JSONObject p = s.getJSONObject("LonLatShape");
                double d = Math.hypot(p.getDouble("Y") - lon, p.getDouble("X") - lat);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = s;
                }
            }
            return StubServer.Reply.json(best == null ? "{}" : best.toString());
        }
        if (path.startsWith("station/")) {
            JSONObject s = STATIONS.get(StubServer.decode(path.substring("station/".length())));
            return StubServer.Reply.json(s == null ? "{}" : s.toString());
        }
        if (path.startsWith("image/icon/")) {
            if (!STATIONS.containsKey(StubServer.decode(path.substring("image/icon/".length())))) return StubServer.Reply.notFound();
            BufferedImage atlas = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = atlas.createGraphics();
            for (int k = 0; k < 6; k++) {
                g.setColor(new Color(FACE_COLORS[k]));
                g.fillRect((k % 3) * 256, (k / 3) * 256, 256, 256);
            }
            g.dispose();
            return StubServer.Reply.bytes("image/png", png(atlas));
        }
        if (path.startsWith("image/tile/")) {
            if (!STATIONS.containsKey(StubServer.decode(path.substring("image/tile/".length())))) return StubServer.Reply.notFound();
            int face = Integer.parseInt(req.param("face"));
            BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = tile.createGraphics();
            g.setColor(new Color(FACE_COLORS[face - 1]));
            g.fillRect(0, 0, 256, 256);
            g.dispose();
            return StubServer.Reply.bytes("image/png", png(tile));
        }
        return null;
    }

    static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
