/*
 * Stand-in for the network-location server of the location SDK (POST http://location.example/loc/loc,
 * com.qualelin.map.location.service.LocationServiceImpl). Not the real server.
 * Request body {"src":..,"sreq":CryptoUtil("YOUR_SIGN_KEY").encrypt(json)}; reply body = the same
 * encryption of {"status":1|0,"errorCode":n,"result":{"lng","lat","type","radius","address":{"adcode","citycode","desc"}}}.
 * Per request: a GPS fix in the request (hi.gps "1") is echoed; otherwise the known cells (serving cell and
 * neighbours, matched on mcc/mnc/lac/cellid) and access points (macs, mmac) of location_cells.txt are
 * averaged. The address is that of the nearest place of search_places.txt. Nothing known: status 0.
 */
package com.qualelin.stub;

import com.qualelin.map.location.util.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LocationService {

    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** Decrypted request bodies received, newest last (tests read them). */
    public static final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());

    public static void register(StubServer s, Backend b) {
        s.route("location.example", "/loc/loc", req -> {
            CryptoUtil crypto = new CryptoUtil(SIGN_KEY);
            JSONObject outer = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
            String plain = crypto.decrypt(outer.optString("sreq"), "UTF-8");
            requests.add(plain);
            JSONObject answer = locate(new JSONObject(plain));
            return StubServer.Reply.text("text/plain; charset=UTF-8", crypto.encrypt(answer.toString()));
        });
    }

    static JSONObject locate(JSONObject req) throws Exception {
        JSONObject di = req.optJSONObject("di"), hi = req.optJSONObject("hi");
        double lon = 0, lat = 0;
        int radius = 0, type = 0;
        if (hi != null && "1".equals(hi.optString("gps"))) {
            lon = hi.optDouble("glng", 0);
            lat = hi.optDouble("glat", 0);
            radius = (int) Math.max(1, hi.optDouble("precision", 30));
            type = 2;
        } else if (di != null) {
            List<double[]> hits = new ArrayList<>();
            addCell(di.optJSONObject("cell"), hits, null);
            JSONArray nbs = di.optJSONArray("nbs");
            JSONObject serving = di.optJSONObject("cell");
            for (int i = 0; nbs != null && i < nbs.length(); i++) addCell(nbs.optJSONObject(i), hits, serving);
            JSONArray macs = di.optJSONArray("macs");
            for (int i = 0; macs != null && i < macs.length(); i++) addWifi(macs.optJSONObject(i), hits);
            addWifi(di.optJSONObject("mmac"), hits);
            if (!hits.isEmpty()) {
                radius = Integer.MAX_VALUE;
                for (double[] h : hits) {
                    lon += h[0] / hits.size();
                    lat += h[1] / hits.size();
                    radius = Math.min(radius, (int) h[2]);
                }
                type = 1;
            }
        }
        if (type == 0) return new JSONObject().put("status", 0).put("errorCode", 1);
        SearchService.Place p = SearchService.nearest(lon, lat);
        JSONObject address = new JSONObject().put("adcode", p.adcode).put("citycode", p.citycode).put("desc", p.desc());
        JSONObject result = new JSONObject().put("lng", lon).put("lat", lat).put("type", type).put("radius", radius)
                .put("address", address);
        return new JSONObject().put("status", 1).put("errorCode", 0).put("result", result);
    }

    /** A cell of the request; neighbours carry no mcc/mnc of their own and take the serving cell's. */
    private static void addCell(JSONObject cell, List<double[]> hits, JSONObject serving) {
        if (cell == null || !cell.has("cellid")) return;
        JSONObject codes = serving != null ? serving : cell;
        for (String[] row : SearchService.readTable("location_cells.txt")) {
            if (row[0].equals("cell") && row[1].equals(codes.optString("mcc")) && row[2].equals(codes.optString("mnc"))
                    && row[3].equals(cell.optString("lac")) && row[4].equals(cell.optString("cellid")))
                hits.add(new double[]{Double.parseDouble(row[5]), Double.parseDouble(row[6]), Double.parseDouble(row[7])});
        }
    }

    private static void addWifi(JSONObject wifi, List<double[]> hits) {
        if (wifi == null || !wifi.has("mac")) return;
        for (String[] row : SearchService.readTable("location_cells.txt")) {
            if (row[0].equals("wifi") && row[1].equalsIgnoreCase(wifi.optString("mac")))
                hits.add(new double[]{Double.parseDouble(row[2]), Double.parseDouble(row[3]), Double.parseDouble(row[4])});
        }
    }
}
