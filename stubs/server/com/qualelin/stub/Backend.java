/*
 * Stand-in for the app's backend (BaseConfig.server: httpE.htm, upE.htm, downE.htm). Not the real server.
 * Envelope: action and common params in the query; reply {"code":n,"data":"<string>"}, data always a JSON string.
 * Params that the client sends as json=<Base64 without '='> are decoded here into the param "json".
 * Actions are registered by the area classes (BaseActions, AppActions, RecActions, MapActions) and keep their
 * state in this object, which all of them share.
 */
package com.qualelin.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** What an action answers: code 0 for success, data a string (JSON text for structured payloads). */
    public static class Result {
        public final int code; public final String data;
        public Result(int code, String data) { this.code = code; this.data = data; }
    }

    public interface Action { Result run(StubServer.Req req) throws Exception; }

    public static final Gson GSON = new Gson();
    public final Map<String, Action> actions = new ConcurrentHashMap<>();
    public final Map<String, StubServer.Handler> uploads = new ConcurrentHashMap<>();
    public final Map<String, StubServer.Handler> downloads = new ConcurrentHashMap<>();
    /** Shared state of the areas' actions, by name (e.g. "users", "cases"); each area keeps its own entries. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    public static Result ok(String data) { return new Result(0, data); }
    public static Result fail(int code, String data) { return new Result(code, data); }

    public Backend action(String name, Action a) { actions.put(name, a); return this; }

    @SuppressWarnings("unchecked")
    public <T> T state(String name, java.util.function.Supplier<T> init) {
        return (T) state.computeIfAbsent(name, k -> init.get());
    }

    /** Routes any host's .../httpE.htm, upE.htm (by ownerType or action) and downE.htm (by ownerType or action). */
    public void register(StubServer s) {
        s.route(null, null, req -> {
            if (req.path.endsWith("/httpE.htm")) return envelope(req);
            if (req.path.endsWith("/upE.htm")) return dispatch(uploads, req);
            if (req.path.endsWith("/downE.htm")) return dispatch(downloads, req);
            return null;
        });
    }

    private StubServer.Reply dispatch(Map<String, StubServer.Handler> table, StubServer.Req req) throws Exception {
        decodeJson(req);
        String key = req.param("ownerType") != null ? req.param("ownerType").toLowerCase() : req.param("action");
        StubServer.Handler h = key == null ? null : table.get(key);
        if (h == null && req.param("action") != null) h = table.get(req.param("action"));
        if (h == null) return reply(fail(1, "unknown " + key));
        return h.handle(req);
    }

    private StubServer.Reply envelope(StubServer.Req req) throws Exception {
        decodeJson(req);
        Action a = actions.get(String.valueOf(req.param("action")));
        return reply(a == null ? fail(1, "unknown action " + req.param("action")) : a.run(req));
    }

    public static StubServer.Reply reply(Result r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("data", r.data == null ? "" : r.data);
        return StubServer.Reply.json(o.toString());
    }

    /** json=<Base64 of UTF-8 JSON, '=' removed, spaces from '+'> becomes the plain JSON text. */
    static void decodeJson(StubServer.Req req) {
        String j = req.params.get("json");
        if (j == null || j.startsWith("{") || j.startsWith("[")) return;
        String b = j.replace(' ', '+');
        while (b.length() % 4 != 0) b += "=";
        try {
            req.params.put("json", new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
