/*
 * Stand-in for the backend's stock-phrase service (httpE action=phrase_operate). Not the real server.
 * operate=1&bean=<phrase>          adds one phrase; data {"phraseID":n,"showOrder":n}
 * operate=2&beans=[...]            updates (label, content, order) by phraseID+userID; code only
 * operate=3&beans=[...]            deletes by phraseID+userID; code only
 * operate=100&beans=[...]          batch: beans with isDelete true are deleted, the others updated
 * operate=4                        the stages with their phrases:
 *                                  [{"ID":stage,"name","userID","list":[{"phraseID","userID","label","phraseContent",
 *                                  "showOrder","actdefID"}]}], system stage (ID 0, userID 0) first, then the
 *                                  requesting user's stages.
 * State (Backend.state "phrase") is kept in memory and seeded with a few phrases; every request is logged.
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhraseActions {

    public static class State {
        /** Stage id to name; 0 is the system stage, the others belong to each user. */
        public final Map<Integer, String> stages = new LinkedHashMap<>();
        public final List<JsonObject> phrases = Collections.synchronizedList(new ArrayList<JsonObject>());
        /** Every request as "operate=<n> <payload>", in arrival order. */
        public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        int nextId = 100;
        /** Set to a non-zero code to make every request fail with it. */
        public volatile int failCode;
    }

    public static State state(Backend b) {
        return b.state("phrase", PhraseActions::seed);
    }

    static State seed() {
        State st = new State();
        st.stages.put(0, "系统阶段");
        st.stages.put(11, "受理阶段");
        st.stages.put(12, "处理阶段");
        st.phrases.add(phrase(1, 0, "问候", "您好，已收到您的反映。", 1, 0));
        st.phrases.add(phrase(2, 0, "感谢", "感谢您的参与。", 2, 0));
        return st;
    }

    static JsonObject phrase(int id, int userID, String label, String content, int order, int actdefID) {
        JsonObject o = new JsonObject();
        o.addProperty("phraseID", id);
        o.addProperty("userID", userID);
        o.addProperty("label", label);
        o.addProperty("phraseContent", content);
        o.addProperty("showOrder", order);
        o.addProperty("actdefID", actdefID);
        return o;
    }

    public static void register(StubServer server, Backend b) {
        final State st = state(b);
        b.action("phrase_operate", req -> operate(st, req));
    }

    static int intOf(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject find(State st, JsonObject bean) {
        for (JsonObject p : st.phrases)
            if (intOf(p, "phraseID") == intOf(bean, "phraseID") && intOf(p, "userID") == intOf(bean, "userID")) return p;
        return null;
    }

    static void update(State st, JsonObject bean) {
        JsonObject p = find(st, bean);
        if (p == null) return;
        for (String k : new String[]{"label", "phraseContent", "showOrder", "actdefID"})
            if (bean.has(k)) p.add(k, bean.get(k));
    }

    static void delete(State st, JsonObject bean) {
        JsonObject p = find(st, bean);
        if (p != null) st.phrases.remove(p);
    }

    static synchronized Backend.Result operate(State st, StubServer.Req req) {
        String op = String.valueOf(req.param("operate"));
        String payload = req.param("bean") != null ? req.param("bean") : req.param("beans");
        st.log.add("operate=" + op + (payload == null ? "" : " " + payload));
        if (st.failCode != 0) return Backend.fail(st.failCode, "失败");
        int user = parseInt(req.param("userID"));
        switch (op) {
            case "1": {
                JsonObject bean = JsonParser.parseString(payload).getAsJsonObject();
                int max = 0;
                for (JsonObject p : st.phrases)
                    if (intOf(p, "actdefID") == intOf(bean, "actdefID") && intOf(p, "userID") == intOf(bean, "userID"))
                        max = Math.max(max, intOf(p, "showOrder"));
                int id = st.nextId++;
                st.phrases.add(phrase(id, intOf(bean, "userID"), bean.get("label").getAsString(),
                        bean.get("phraseContent").getAsString(), max + 1, intOf(bean, "actdefID")));
                JsonObject d = new JsonObject();
                d.addProperty("phraseID", id);
                d.addProperty("showOrder", max + 1);
                return Backend.ok(d.toString());
            }
            case "2":
            case "3":
            case "100": {
                JsonArray beans = JsonParser.parseString(payload).getAsJsonArray();
                for (JsonElement e : beans) {
                    JsonObject bean = e.getAsJsonObject();
                    boolean del = "3".equals(op) || ("100".equals(op) && bean.has("isDelete") && bean.get("isDelete").getAsBoolean());
                    if (del) delete(st, bean); else update(st, bean);
                }
                return Backend.ok("");
            }
            case "4": {
                JsonArray a = new JsonArray();
                for (Map.Entry<Integer, String> s : st.stages.entrySet()) {
                    int stageUser = s.getKey() == 0 ? 0 : user;
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject p : st.phrases)
                        if (intOf(p, "actdefID") == s.getKey() && intOf(p, "userID") == stageUser) list.add(p);
                    Collections.sort(list, Comparator.comparingInt(p -> intOf(p, "showOrder")));
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", s.getKey());
                    o.addProperty("name", s.getValue());
                    o.addProperty("userID", stageUser);
                    JsonArray l = new JsonArray();
                    for (JsonObject p : list) l.add(p.deepCopy());
                    o.add("list", l);
                    a.add(o);
                }
                return Backend.ok(a.toString());
            }
            default:
                return Backend.fail(1, "未知操作 " + op);
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
