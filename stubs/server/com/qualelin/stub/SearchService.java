/*
 * Stand-in for the search web service (host search.example, base http://search.example/v1/) used by
 * com.qualelin.api.services: reverse geocode, POI search, input tips and bus lines. Not the real service.
 * Answers are computed per request from search_places.txt / search_buslines.txt (nearest place, keyword
 * filter, distance sort, paging). All replies carry "status" ("0" = ok) and "info".
 * A request whose ak differs from acceptedKey gets {"status":"102","info":"key验证无效"}.
 */
package com.qualelin.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchService {

    /** The key the stand-in accepts: the app's manifest value "com.qualelin.apikey" (empty). Tests may change it. */
    public static volatile String acceptedKey = "";
    /** Reverse geocoding finds no address farther than this from every known place. */
    static final double REGEO_MAX_METRES = 50000;

    /** One known place. */
    static class Place {
        String id, name, type, province, city, district, adcode, citycode, address;
        double lon, lat;

        /** "province city district address", the space-separated form the location SDK splits. */
        String desc() { return province + " " + city + " " + district + " " + address; }
    }

    static final List<Place> PLACES = new ArrayList<>();
    static final List<String[]> BUSLINES = new ArrayList<>();

    static {
        for (String[] f : readTable("search_places.txt")) {
            Place p = new Place();
            p.id = f[0]; p.name = f[1]; p.type = f[2];
            p.lon = Double.parseDouble(f[3]); p.lat = Double.parseDouble(f[4]);
            p.province = f[5]; p.city = f[6]; p.district = f[7]; p.adcode = f[8]; p.citycode = f[9]; p.address = f[10];
            PLACES.add(p);
        }
        BUSLINES.addAll(readTable("search_buslines.txt"));
    }

    public static void register(StubServer s, Backend b) {
        s.route("search.example", "/v1/", req -> {
            if (!acceptedKey.equals(req.param("ak") == null ? "" : req.param("ak")))
                return reply(new JSONObject().put("status", "102").put("info", "key验证无效"));
            String p = req.path.substring("/v1/".length());
            if (p.equals("geocode/regeo")) return regeo(req);
            if (p.equals("place/search")) return placeSearch(req);
            if (p.equals("assistant/inputtips")) return inputtips(req);
            if (p.equals("bus/linename")) return busLines(req);
            return null;
        });
    }

    /** location=lon,lat → the nearest place within REGEO_MAX_METRES as one formatted address, else an empty list. */
    static StubServer.Reply regeo(StubServer.Req req) throws Exception {
        double[] ll = lonLat(req.param("location"));
        if (ll == null) return reply(new JSONObject().put("status", "20000").put("info", "请求参数非法"));
        JSONArray list = new JSONArray();
        Place p = nearest(ll[0], ll[1]);
        if (p != null && distance(ll[0], ll[1], p.lon, p.lat) <= REGEO_MAX_METRES) {
            list.put(new JSONObject().put("formatted_address", p.province + p.city + p.district + p.address + p.name + "附近")
                    .put("province", p.province).put("city", p.city).put("district", p.district).put("adcode", p.adcode));
        }
        return reply(ok().put("regeocodes", list));
    }

    /** keywords (name/address/type contains), types (type contains), location (sort + distance), page (1-based), offset. */
    static StubServer.Reply placeSearch(StubServer.Req req) throws Exception {
        String kw = nz(req.param("keywords")), types = nz(req.param("types"));
        final double[] ll = lonLat(req.param("location"));
        List<Place> hits = new ArrayList<>();
        for (Place p : PLACES) {
            boolean kwHit = kw.isEmpty() || p.name.contains(kw) || p.address.contains(kw) || p.type.contains(kw);
            if (kwHit && (types.isEmpty() || p.type.contains(types))) hits.add(p);
        }
        if (ll != null) Collections.sort(hits, Comparator.comparingDouble(p -> distance(ll[0], ll[1], p.lon, p.lat)));
        int page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, "offset", 20));
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            Place p = hits.get(i);
            JSONObject o = new JSONObject().put("id", p.id).put("name", p.name).put("type", p.type)
                    .put("address", p.address).put("location", p.lon + "," + p.lat);
            o.put("distance", ll == null ? "" : String.valueOf(Math.round(distance(ll[0], ll[1], p.lon, p.lat))));
            pois.put(o);
        }
        return reply(ok().put("count", String.valueOf(hits.size())).put("pois", pois));
    }

    static StubServer.Reply inputtips(StubServer.Req req) throws Exception {
        String kw = nz(req.param("keywords"));
        JSONArray tips = new JSONArray();
        for (Place p : PLACES)
            if (!kw.isEmpty() && p.name.contains(kw))
                tips.put(new JSONObject().put("name", p.name).put("district", p.province + p.city + p.district).put("adcode", p.adcode));
        return reply(ok().put("tips", tips));
    }

    static StubServer.Reply busLines(StubServer.Req req) throws Exception {
        String kw = nz(req.param("keywords")), city = nz(req.param("city"));
        List<String[]> hits = new ArrayList<>();
        for (String[] l : BUSLINES)
            if (l[1].contains(kw) && (city.isEmpty() || l[2].contains(city) || city.contains(l[2]))) hits.add(l);
        int page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, "offset", 20));
        JSONArray lines = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++)
            lines.put(new JSONObject().put("id", hits.get(i)[0]).put("name", hits.get(i)[1]));
        return reply(ok().put("count", String.valueOf(hits.size())).put("buslines", lines));
    }

    /** The known place nearest to (lon, lat); also used by the network-location stand-in. */
    static Place nearest(double lon, double lat) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lon, lat, p.lon, p.lat);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static JSONObject ok() throws Exception { return new JSONObject().put("status", "0").put("info", "OK"); }

    static StubServer.Reply reply(JSONObject o) { return StubServer.Reply.json(o.toString()); }

    static String nz(String s) { return s == null ? "" : s.trim(); }

    static int intParam(StubServer.Req req, String name, int def) {
        try { return Integer.parseInt(req.param(name)); } catch (Exception e) { return def; }
    }

    static double[] lonLat(String s) {
        if (s == null) return null;
        String[] f = s.split(",");
        try {
            return f.length == 2 ? new double[]{Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Rows of a '|'-separated data file next to this class; '#' lines are comments. */
    static List<String[]> readTable(String name) {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = SearchService.class.getResourceAsStream(name)) {
            if (in == null) return rows;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
