/*
 * Stand-in for the framework actions of the app's backend (not the real server): login, logout,
 * appUpdate (+ the update files, served with Content-Length and Range), modifyPwd, getLog,
 * syncData, and the generic media upload (upE.htm action=mediaUp, whole or in blocks) and download
 * (downE.htm action=mediaDown) used where no ownerType-specific handler is registered (uploads that
 * carry recID are left to RecActions).
 * State (Backend.state): "base.users" cardID -> user, "base.log" login/logout records,
 * "base.updates" offered UpdateBeans, "base.files" path -> bytes (update zips, media),
 * "base.uploads" name -> uploaded bytes, "base.syncData" reply of syncData.
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseActions {

    /** The test user: ID 1, card 1001, user name "test", password "123456". */
    public static final int USER_ID = 1;
    public static final String CARD_ID = "1001", USER_NAME = "test", PASSWORD = "123456";

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, JsonObject> users(Backend b) {
        return b.state("base.users", () -> {
            Map<String, JsonObject> m = new ConcurrentHashMap<>();
            JsonObject u = new JsonObject();
            u.addProperty("ID", USER_ID);
            u.addProperty("name", "测试员");
            u.addProperty("cardID", CARD_ID);
            u.addProperty("userName", USER_NAME);
            u.addProperty("pwd", md5(USER_ID + PASSWORD));
            m.put(CARD_ID, u);
            return m;
        });
    }

    /** Login/logout records, oldest first: {patrolStateID, updateTime}. */
    public static List<JsonObject> log(Backend b) {
        return b.state("base.log", () -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    /** Updates offered by appUpdate (UpdateBean JSON objects). */
    public static List<JsonObject> updates(Backend b) {
        return b.state("base.updates", () -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    /** Files served by path (relative to the server URL, e.g. "update/data.zip") and by mediaDown. */
    public static Map<String, byte[]> files(Backend b) {
        return b.state("base.files", () -> new ConcurrentHashMap<String, byte[]>());
    }

    /** Uploaded media by mediaName (or uID/mediaID). */
    public static Map<String, byte[]> uploads(Backend b) {
        return b.state("base.uploads", () -> new ConcurrentHashMap<String, byte[]>());
    }

    private static void record(Backend b, int state) {
        JsonObject o = new JsonObject();
        o.addProperty("patrolStateID", state);
        o.addProperty("updateTime", System.currentTimeMillis());
        log(b).add(o);
    }

    public static void register(StubServer s, Backend b) {
        b.action("login", req -> {
            String cardID = req.param("cardID"), userName = req.param("username"), pwd = req.param("password");
            for (JsonObject u : users(b).values()) {
                boolean who = (cardID != null && !cardID.isEmpty() && cardID.equals(u.get("cardID").getAsString()))
                        || (userName != null && !userName.isEmpty() && userName.equals(u.get("userName").getAsString()));
                if (!who) continue;
                if (!u.get("pwd").getAsString().equalsIgnoreCase(String.valueOf(pwd)))
                    return Backend.fail(1, "密码错误");
                record(b, 1);
                JsonObject data = u.deepCopy();
                data.remove("pwd");
                JsonObject cfg = new JsonObject();
                cfg.addProperty("category", "Configs");
                cfg.addProperty("key", "appConfigLastUpdateTime");
                cfg.addProperty("value", "2017-09-12 11:00:00");
                JsonArray arr = new JsonArray();
                arr.add(cfg);
                JsonObject configs = new JsonObject();
                configs.add("appConfig", arr);
                data.add("Configs", configs);
                return Backend.ok(data.toString());
            }
            return Backend.fail(1, "用户不存在");
        });
        b.action("logout", req -> {
            record(b, "false".equals(req.param("needPunch")) ? 0 : 2);
            return Backend.ok("登出成功");
        });
        b.action("getLog", req -> {
            JsonArray arr = new JsonArray();
            List<JsonObject> l = new ArrayList<>(log(b));
            for (int i = l.size() - 1; i >= 0; i--) arr.add(l.get(i));
            return Backend.ok(arr.toString());
        });
        b.action("modifyPwd", req -> {
            String json = req.param("json");
            if (json == null) return Backend.fail(1, "参数错误");
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            String uid = o.get("userID").getAsString();
            for (JsonObject u : users(b).values()) {
                if (uid.equals(u.get("ID").getAsString())) {
                    u.addProperty("pwd", o.get("password").getAsString());
                    return Backend.ok("密码修改成功");
                }
            }
            return Backend.fail(1, "用户不存在");
        });
        b.action("appUpdate", req -> {
            int range = Integer.parseInt(req.param("updateRange") == null ? "0" : req.param("updateRange"));
            Map<String, String> installed = new ConcurrentHashMap<>();
            String info = req.param("info");
            if (info != null && info.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(info).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String key = "apk".equals(o.get("AppType").getAsString()) ? "apk" : o.get("AppName").getAsString();
                    installed.put(key, o.has("AppVersion") ? o.get("AppVersion").getAsString() : "");
                }
            }
            JsonArray arr = new JsonArray();
            for (JsonObject u : new ArrayList<>(updates(b))) {
                String key = u.get("key").getAsString(), type = u.get("type").getAsString();
                boolean inRange = range == 0 || (range == 1 && "apk".equals(key)) || (range == 2 && !"apk".equals(key))
                        || (range == 3 && "data".equals(type)) || (range == 4 && "sql".equals(type));
                if (inRange && !u.get("ver").getAsString().equals(installed.get(key))) arr.add(u);
            }
            return Backend.ok(arr.size() == 0 ? "" : arr.toString());
        });
        b.action("syncData", req -> {
            Object custom = b.state.get("base.syncData");
            if (custom != null) return Backend.ok(custom.toString());
            return Backend.ok("{\"rectypeList\":["
                    + "{\"recTypeID\":1,\"recTypeName\":\"部件\",\"recTypeLevel\":1,\"recTypeCode\":\"01\",\"uniqueCode\":\"01\",\"parentID\":0},"
                    + "{\"recTypeID\":11,\"recTypeName\":\"井盖\",\"recTypeLevel\":2,\"phyLayerID\":\"101\",\"recTypeCode\":\"0101\",\"uniqueCode\":\"0101\",\"parentID\":1}],"
                    + "\"deductionItemList\":[{\"itemID\":1,\"itemName\":\"井盖缺失\",\"subTypeID\":11,\"deductionScore\":2,\"totalScore\":10}],"
                    + "\"establishCondList\":[{\"recTypeID\":11,\"establishCondID\":1,\"establishCond\":\"井盖缺失或破损\"}]}");
        });

        // media upload, whole file or block by block (1-based curBlock; a block out of order asks for a restart)
        StubServer.Handler mediaUp = req -> {
            String name = req.param("mediaName") != null ? req.param("mediaName")
                    : req.param("uID") + "_" + req.param("mediaID");
            if (req.param("curBlock") == null) {
                uploads(b).put(name, req.body);
                return Backend.reply(Backend.ok(""));
            }
            int cur = Integer.parseInt(req.param("curBlock")), total = Integer.parseInt(req.param("totalBlock"));
            Map<String, ByteArrayOutputStream> parts = b.state("base.uploadParts", ConcurrentHashMap::new);
            Map<String, Integer> next = b.state("base.uploadNext", ConcurrentHashMap::new);
            if (cur == 1) {
                parts.put(name, new ByteArrayOutputStream());
                next.put(name, 1);
            }
            if (!Integer.valueOf(cur).equals(next.get(name))) return Backend.reply(Backend.fail(-1001, "请从头上传"));
            parts.get(name).write(req.body);
            next.put(name, cur + 1);
            if (cur == total) uploads(b).put(name, parts.remove(name).toByteArray());
            return Backend.reply(Backend.ok(""));
        };
        b.uploads.put("mediaUp", mediaUp);
        // RecActions takes "mediaUp" for case media (those carry recID); the others stay generic
        s.route(null, null, req -> {
            String owner = req.param("ownerType");
            if (!req.path.endsWith("/upE.htm") || !"mediaUp".equals(req.param("action")) || req.param("recID") != null
                    || (owner != null && b.uploads.containsKey(owner.toLowerCase()))) return null;
            return mediaUp.handle(req);
        });
        b.downloads.put("mediaDown", req -> {
            String path = req.param("mediaPath");
            byte[] data = path == null ? null : files(b).get(path);
            if (data == null && path != null) data = uploads(b).get(path);
            return StubServer.Reply.bytes("application/octet-stream", data != null ? data : new byte[]{0});
        });

        // update files and other files under the server URL; honours "Range: bytes=N-"
        s.route(null, null, req -> {
            for (Map.Entry<String, byte[]> e : files(b).entrySet()) {
                if (!req.path.endsWith("/" + e.getKey())) continue;
                byte[] all = e.getValue();
                String range = req.header("Range");
                int from = 0;
                if (range != null && range.startsWith("bytes=")) {
                    String r = range.substring(6);
                    from = Integer.parseInt(r.substring(0, r.indexOf('-')));
                }
                byte[] body = new byte[Math.max(0, all.length - from)];
                System.arraycopy(all, Math.min(from, all.length), body, 0, body.length);
                StubServer.Reply reply = new StubServer.Reply(range != null ? 206 : 200, "application/zip", body);
                if (range != null)
                    reply.headers.put("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
                return reply;
            }
            return null;
        });
    }
}
