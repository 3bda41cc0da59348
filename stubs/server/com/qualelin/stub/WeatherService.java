/*
 * Stand-in for the outside weather service (not the real one): GET <base>weather?areaid=<9-digit
 * city code> answers a three-day forecast {"c":{...,"c3":city},"f":{"f0":yyyyMMddHHmm,"f1":[...]}}.
 * Any host, path ending in "/weather". An unknown area id gets 404. State "weather.fail" (any
 * value) makes it answer 500.
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherService {

    static final Map<String, String> CITIES = new LinkedHashMap<>();
    static {
        CITIES.put("101010100", "北京");
        CITIES.put("101020100", "上海");
        CITIES.put("101190401", "苏州");
        CITIES.put("101191101", "常州");
    }

    public static void register(StubServer s, Backend b) {
        s.route(null, null, req -> {
            if (!req.path.endsWith("/weather")) return null;
            if (b.state.containsKey("weather.fail"))
                return new StubServer.Reply(500, "text/plain", "error".getBytes("UTF-8"));
            String id = req.param("areaid");
            String city = id == null ? null : CITIES.get(id);
            if (city == null) return StubServer.Reply.notFound();
            JsonObject c = new JsonObject();
            c.addProperty("c1", id);
            c.addProperty("c2", "city");
            c.addProperty("c3", city);
            JsonArray days = new JsonArray();
            String[][] d = {{"01", "02", "28", "18", "4", "4", "1", "1"}, {"07", "08", "25", "17", "2", "3", "0", "1"},
                    {"00", "00", "30", "20", "8", "8", "2", "2"}};
            for (String[] v : d) {
                JsonObject o = new JsonObject();
                String[] k = {"fa", "fb", "fc", "fd", "fe", "ff", "fg", "fh"};
                for (int i = 0; i < k.length; i++) o.addProperty(k[i], v[i]);
                o.addProperty("fi", "05:50|18:30");
                days.add(o);
            }
            JsonObject f = new JsonObject();
            f.addProperty("f0", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
            f.add("f1", days);
            JsonObject root = new JsonObject();
            root.add("c", c);
            root.add("f", f);
            return StubServer.Reply.json(root.toString());
        });
    }
}
