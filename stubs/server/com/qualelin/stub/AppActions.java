/*
 * Stand-in for the app backend's citizen actions (app module com.qualelin.ma.pi): piLogin, pimIdentifyCode,
 * pimUser, pimIdentify, getConfigs, getUserMark, piGetNewsList, piGetNoticeList, piGetRecList, piReport,
 * piGetStatistic, piMsgControl, getServerDate, pimNews; uploads (ownerType pirec, piuser, pinews) and downloads
 * of the same owner types. Not the real server: it keeps its state in memory (Backend.state "app"), seeded with
 * news, notices and configs from app-seed.json next to this class.
 */
package com.qualelin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AppActions {

    /** The state of the citizen backend; tests may read or change it. */
    public static class State {
        /** users by mobile: userID, userName, mobile, userPwd (MD5 as sent), email, gender, birthday, headImgPath, mark */
        public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
        /** identify codes by mobile */
        public final Map<String, String> codes = new ConcurrentHashMap<>();
        /** mobiles whose identify code was checked (pimIdentify), allowed to reset the password */
        public final Set<String> identified = Collections.synchronizedSet(new HashSet<String>());
        /** cases (RecBeanPI JSON), newest last */
        public final List<JsonObject> cases = Collections.synchronizedList(new ArrayList<JsonObject>());
        public final List<JsonObject> news = Collections.synchronizedList(new ArrayList<JsonObject>());
        public final List<JsonObject> notices = Collections.synchronizedList(new ArrayList<JsonObject>());
        /** messages (PiMsg JSON); "delivered" is set once the client confirms them (piMsgControl type=1) */
        public final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<JsonObject>());
        public final Map<String, String> configs = new ConcurrentHashMap<>();
        /** uploaded files by media path (e.g. "pirec/3/1.jpg", "piuser/139.jpg") */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /** block uploads in progress, by owner/uID/mediaID */
        final Map<String, ByteArrayOutputStream> partial = new ConcurrentHashMap<>();
        int nextUserID = 1, nextRecID = 1, nextMsgID = 1, nextNewsID = 100;
    }

    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    /** State ids of RecBeanPI.ReportState and the names piGetStatistic UserRecNum reports. */
    static final Map<Integer, String> STATE_NAMES = new LinkedHashMap<>();

    static {
        STATE_NAMES.put(1, "待处理");
        STATE_NAMES.put(2, "处理中");
        STATE_NAMES.put(3, "受理中");
        STATE_NAMES.put(9, "已处理");
        STATE_NAMES.put(10, "不受理");
        STATE_NAMES.put(5, "已核查");
        STATE_NAMES.put(8, "已同步");
        STATE_NAMES.put(4, "已结案");
    }

    public static State state(Backend b) {
        return b.state("app", AppActions::seed);
    }

    public static void register(StubServer server, Backend b) {
        final State st = state(b);
        b.action("piLogin", req -> login(st, req));
        b.action("pimIdentifyCode", req -> {
            String mobile = req.param("mobile");
            if (!validMobile(mobile)) return Backend.fail(1, "手机号码格式不正确");
            String purpose = req.param("purpose");
            if ("1".equals(purpose) && st.users.containsKey(mobile)) return Backend.fail(2, "该手机号已注册");
            if ("2".equals(purpose) && !st.users.containsKey(mobile)) return Backend.fail(3, "该手机号未注册");
            String code = String.format("%06d", Math.abs(mobile.hashCode()) % 1000000);
            st.codes.put(mobile, code);
            return Backend.ok("验证码已发送：" + code);
        });
        b.action("pimIdentify", req -> {
            String mobile = req.param("mobile");
            String code = st.codes.get(String.valueOf(mobile));
            if (code == null || !code.equals(req.param("identifyCode"))) return Backend.fail(1, "验证码错误");
            st.identified.add(mobile);
            return Backend.ok("验证成功");
        });
        b.action("pimUser", req -> user(st, req));
        b.action("getConfigs", req -> {
            JsonObject o = new JsonObject();
            for (String k : String.valueOf(req.param("keys")).split(",")) {
                String v = st.configs.get(k.trim().toUpperCase());
                if (v != null) o.addProperty(k.trim().toUpperCase(), v);
            }
            return Backend.ok(o.toString());
        });
        b.action("getUserMark", req -> {
            JsonObject u = st.users.get(String.valueOf(req.param("mobile")));
            return u == null ? Backend.fail(1, "用户不存在") : Backend.ok(String.valueOf(u.get("mark").getAsInt()));
        });
        b.action("piGetNewsList", req -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (st.news) {
                for (JsonObject n : st.news) {
                    if (req.param("focusFlag") != null && !req.param("focusFlag").equals(str(n, "focusFlag"))) continue;
                    if (req.param("newsTypeId") != null && n.has("newsTypeId") && !req.param("newsTypeId").equals(str(n, "newsTypeId"))) continue;
                    list.add(n);
                }
            }
            sortByDate(list, "publishTime", true);
            return Backend.ok(page(list, req));
        });
        b.action("piGetNoticeList", req -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (st.notices) {
                for (JsonObject n : st.notices) {
                    if (req.param("noticeTypeId") != null && n.has("noticeTypeId") && !req.param("noticeTypeId").equals(str(n, "noticeTypeId"))) continue;
                    list.add(n);
                }
            }
            sortByDate(list, "publishTime", true);
            return Backend.ok(page(list, req));
        });
        b.action("pimNews", req -> {
            JsonObject n = new JsonObject();
            synchronized (st) {
                n.addProperty("newsID", st.nextNewsID++);
            }
            for (String k : new String[]{"title", "summary", "infoSrc", "detail", "publishTime"})
                if (req.param(k) != null) n.addProperty(k, req.param(k));
            n.addProperty("focusFlag", parseInt(req.param("focusFlag"), 0));
            if (!n.has("publishTime")) n.addProperty("publishTime", now());
            n.addProperty("pic", "");
            st.news.add(n);
            JsonObject r = new JsonObject();
            r.addProperty("newsID", n.get("newsID").getAsInt());
            return Backend.ok(r.toString());
        });
        b.action("piReport", req -> report(st, req));
        b.action("piGetRecList", req -> recList(st, req));
        b.action("piGetStatistic", req -> statistic(st, req));
        b.action("piMsgControl", req -> {
            String userID = String.valueOf(req.param("userID"));
            if ("1".equals(req.param("type"))) {
                Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(req.param("msgIDs")).split(",")));
                synchronized (st.messages) {
                    for (JsonObject m : st.messages)
                        if (ids.contains(str(m, "msgID"))) m.addProperty("delivered", true);
                }
                return Backend.ok("");
            }
            JsonArray a = new JsonArray();
            synchronized (st.messages) {
                for (JsonObject m : st.messages) {
                    if (m.has("delivered") || !userID.equals(str(m, "receiverID"))) continue;
                    JsonObject c = m.deepCopy();
                    a.add(c);
                }
            }
            return Backend.ok(a.toString());
        });
        b.action("getServerDate", req -> Backend.ok(now()));

        b.uploads.put("pirec", req -> upload(st, req, "pirec"));
        b.uploads.put("piuser", req -> upload(st, req, "piuser"));
        b.uploads.put("pinews", req -> upload(st, req, "pinews"));
        StubServer.Handler down = req -> download(st, req);
        b.downloads.put("pirec", down);
        b.downloads.put("piuser", down);
        b.downloads.put("pinews", down);
    }

    // ---- users ----

    static Backend.Result login(State st, StubServer.Req req) {
        String mobile = req.param("mobile");
        JsonObject u = mobile == null ? null : st.users.get(mobile);
        if (u == null) return Backend.fail(1, "用户不存在");
        if (!str(u, "userPwd").equalsIgnoreCase(String.valueOf(req.param("userPwd")))) return Backend.fail(2, "密码错误");
        JsonObject user = u.deepCopy();
        user.remove("userPwd");
        JsonObject data = new JsonObject();
        data.add("user", user);
        JsonObject configs = new JsonObject();
        JsonArray appConfig = new JsonArray();
        configs.add("appConfig", appConfig);
        data.add("Configs", configs);
        return Backend.ok(data.toString());
    }

    static Backend.Result user(State st, StubServer.Req req) {
        String editType = req.param("editType");
        if ("Insert".equals(editType)) {
            String mobile = req.param("mobile");
            if (!validMobile(mobile) || empty(req.param("userName")) || empty(req.param("userPwd")))
                return Backend.fail(3, "注册信息不完整");
            String code = st.codes.get(mobile);
            if (code == null || !code.equals(req.param("identifyCode"))) return Backend.fail(4, "验证码错误");
            for (JsonObject o : st.users.values())
                if (req.param("userName").equals(str(o, "userName"))) return Backend.fail(5, "1");
            if (st.users.containsKey(mobile)) return Backend.fail(6, "2");
            JsonObject u = new JsonObject();
            synchronized (st) {
                u.addProperty("userID", st.nextUserID++);
            }
            u.addProperty("userName", req.param("userName"));
            u.addProperty("mobile", mobile);
            u.addProperty("userPwd", req.param("userPwd"));
            u.addProperty("email", "");
            u.addProperty("gender", 0);
            u.addProperty("headImgPath", "");
            u.addProperty("mark", 0);
            st.users.put(mobile, u);
            st.codes.remove(mobile);
            return Backend.ok("注册成功");
        }
        if (!"Update".equals(editType)) return Backend.fail(1, "editType?");
        if ("2".equals(req.param("requestType"))) {
            String mobile = req.param("mobile");
            JsonObject u = mobile == null ? null : st.users.get(mobile);
            if (u == null || !st.identified.remove(mobile)) return Backend.fail(7, "请先验证手机号");
            u.addProperty("userPwd", req.param("userPwd"));
            return Backend.ok("密码已重置");
        }
        JsonObject u = byID(st, req.param("userID"));
        if (u == null) return Backend.fail(8, "用户不存在");
        if ("1".equals(req.param("requestType"))) {
            if (!str(u, "userPwd").equalsIgnoreCase(String.valueOf(req.param("oldPwd")))) return Backend.fail(9, "原密码错误");
            u.addProperty("userPwd", req.param("userPwd"));
            return Backend.ok("密码已修改");
        }
        if (req.param("userName") != null) u.addProperty("userName", req.param("userName"));
        if (req.param("email") != null) u.addProperty("email", req.param("email"));
        if (req.param("birthday") != null) u.addProperty("birthday", req.param("birthday") + " 00:00:00");
        if (req.param("gender") != null) u.addProperty("gender", parseInt(req.param("gender"), 0));
        return Backend.ok("修改成功");
    }

    static JsonObject byID(State st, String userID) {
        for (JsonObject u : st.users.values())
            if (str(u, "userID").equals(userID)) return u;
        return null;
    }

    // ---- cases ----

    static Backend.Result report(State st, StubServer.Req req) {
        if (req.param("recID") != null) { // 核查 (ReportCheckActivity)
            JsonObject c = caseByID(st, req.param("recID"));
            if (c == null) return Backend.fail(1, "案件不存在");
            c.addProperty("recStateID", parseInt(req.param("recStateID"), 5));
            c.addProperty("checkStateID", parseInt(req.param("checkStateID"), 0));
            c.addProperty("checkOpinion", req.param("checkOpinion"));
            c.addProperty("checkTime", now());
            return Backend.ok("");
        }
        String mobile = req.param("reporterMobile");
        if (!validMobile(mobile) || empty(req.param("recDesc"))) return Backend.fail(2, "上报信息不完整");
        JsonObject c = new JsonObject();
        synchronized (st) {
            c.addProperty("recID", st.nextRecID++);
        }
        c.addProperty("uniqueID", req.param("uniqueID"));
        c.addProperty("reportTypeID", parseInt(req.param("reportTypeID"), 1));
        c.addProperty("recStateID", 1);
        c.addProperty("recTypeID", parseInt(req.param("recTypeID"), 0));
        c.addProperty("recTypeName", req.param("recTypeName"));
        c.addProperty("recDesc", req.param("recDesc"));
        c.addProperty("address", req.param("address"));
        c.addProperty("coordX", parseDouble(req.param("coordX")));
        c.addProperty("coordY", parseDouble(req.param("coordY")));
        c.addProperty("reportTime", now());
        c.addProperty("createTime", now());
        c.addProperty("reporterName", req.param("reporterName"));
        c.addProperty("reporterMobile", mobile);
        c.addProperty("reporterType", parseInt(req.param("reporterType"), 0));
        c.addProperty("mediaTotalNum", parseInt(req.param("mediaTotalNum"), 0));
        c.addProperty("publicFlag", 1);
        c.add("mediaList", new JsonArray());
        c.add("mediaVerifies", new JsonArray());
        st.cases.add(c);
        JsonObject u = byID(st, req.param("userID"));
        if (u != null) {
            u.addProperty("mark", u.get("mark").getAsInt() + 10);
            addMessage(st, str(u, "userID"), 2, "您的案件[" + c.get("recID").getAsInt() + "]已上报，等待处理", c.get("recID").getAsString());
        }
        JsonObject r = new JsonObject();
        r.addProperty("recID", c.get("recID").getAsInt());
        return Backend.ok(r.toString());
    }

    public static JsonObject addMessage(State st, String receiverID, int msgTypeID, String content, String relatedField) {
        JsonObject m = new JsonObject();
        synchronized (st) {
            m.addProperty("msgID", st.nextMsgID++);
        }
        m.addProperty("msgTypeID", msgTypeID);
        m.addProperty("msgContent", content);
        m.addProperty("createTime", now());
        m.addProperty("relatedField", relatedField);
        m.addProperty("receiverID", receiverID);
        st.messages.add(m);
        return m;
    }

    static JsonObject caseByID(State st, String recID) {
        synchronized (st.cases) {
            for (JsonObject c : st.cases) if (str(c, "recID").equals(recID)) return c;
        }
        return null;
    }

    static Backend.Result recList(State st, StubServer.Req req) {
        List<JsonObject> list = filterCases(st, req);
        String orderBy = req.param("orderBy");
        final boolean byName = orderBy != null && orderBy.startsWith("ReporterName");
        final boolean asc = orderBy != null && orderBy.toLowerCase().endsWith("asc");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int r = byName ? str(a, "reporterName").compareTo(str(b, "reporterName"))
                        : str(a, "reportTime").compareTo(str(b, "reportTime"));
                if (r == 0) r = Integer.compare(a.get("recID").getAsInt(), b.get("recID").getAsInt());
                return asc ? r : -r;
            }
        });
        return Backend.ok(page(list, req));
    }

    static List<JsonObject> filterCases(State st, StubServer.Req req) {
        String mobile = req.param("mobile");
        Set<String> states = null;
        if (!empty(req.param("recStateID"))) states = new HashSet<>(Arrays.asList(req.param("recStateID").split(",")));
        String begin = req.param("beginTime"), end = req.param("endTime");
        List<JsonObject> list = new ArrayList<>();
        synchronized (st.cases) {
            for (JsonObject c : st.cases) {
                if (!empty(mobile) && !mobile.equals(str(c, "reporterMobile"))) continue;
                if (!empty(req.param("reportTypeID")) && !req.param("reportTypeID").equals(str(c, "reportTypeID"))) continue;
                if (!empty(req.param("recTypeID")) && !"0".equals(req.param("recTypeID")) && !req.param("recTypeID").equals(str(c, "recTypeID"))) continue;
                if (states != null && !states.contains(str(c, "recStateID"))) continue;
                if (!empty(begin) && str(c, "reportTime").compareTo(begin) < 0) continue;
                if (!empty(end) && str(c, "reportTime").compareTo(end) > 0) continue;
                list.add(c);
            }
        }
        return list;
    }

    static Backend.Result statistic(State st, StubServer.Req req) {
        String type = String.valueOf(req.param("statisticType"));
        List<JsonObject> cases = filterCases(st, req);
        if ("UserRecNum".equals(type)) {
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, String> e : STATE_NAMES.entrySet()) {
                int n = 0;
                for (JsonObject c : cases) if (c.get("recStateID").getAsInt() == e.getKey()) n++;
                JsonObject o = new JsonObject();
                o.addProperty("RECSTATE", e.getValue());
                o.addProperty("NUM", String.valueOf(n));
                a.add(o);
            }
            return Backend.ok(a.toString());
        }
        String labelKey, labelName;
        if ("RecType".equals(type)) {
            labelKey = "RECTYPENAME";
            labelName = "问题类型";
        } else if ("PositiveUser".equals(type)) {
            labelKey = "REPORTERNAME";
            labelName = "市民";
        } else {
            return Backend.fail(1, "未知的统计类型 " + type);
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject c : cases) {
            String k = "RecType".equals(type) ? str(c, "recTypeName") : str(c, "reporterName");
            if (k.isEmpty()) k = "其它";
            Integer n = counts.get(k);
            counts.put(k, n == null ? 1 : n + 1);
        }
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(counts.entrySet());
        Collections.sort(rows, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        int max = parseInt(req.param("maxNum"), rows.size());
        if (rows.size() > max) rows = rows.subList(0, max);
        JsonObject keyNameMap = new JsonObject();
        keyNameMap.addProperty(labelKey, labelName);
        keyNameMap.addProperty("NUM", "数量");
        JsonArray colList = new JsonArray();
        colList.add(labelKey);
        colList.add("NUM");
        JsonArray dataList = new JsonArray();
        JsonArray labelList = new JsonArray();
        for (Map.Entry<String, Integer> e : rows) {
            JsonObject o = new JsonObject();
            o.addProperty(labelKey, e.getKey());
            o.addProperty("NUM", String.valueOf(e.getValue()));
            dataList.add(o);
            labelList.add(e.getKey());
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyNameMap", keyNameMap.toString());
        data.addProperty("colList", colList.toString());
        data.addProperty("dataList", dataList.toString());
        data.addProperty("labelList", labelList.toString());
        return Backend.ok(data.toString());
    }

    // ---- media ----

    static final String[] MEDIA_TYPES = {"photo", "voice", "video"};

    static StubServer.Reply upload(State st, StubServer.Req req, String owner) {
        int total = parseInt(req.param("totalBlock"), 1), cur = parseInt(req.param("curBlock"), 1);
        String key = owner + "/" + req.param("uID") + "/" + req.param("mediaID") + "/" + req.param("mobile");
        ByteArrayOutputStream buf = cur <= 1 ? new ByteArrayOutputStream() : st.partial.get(key);
        if (buf == null) return Backend.reply(Backend.fail(1, "缺少前面的数据块"));
        buf.write(req.body, 0, req.body.length);
        if (cur < total) {
            st.partial.put(key, buf);
            return Backend.reply(Backend.ok(""));
        }
        st.partial.remove(key);
        byte[] bytes = buf.toByteArray();
        String path;
        if ("piuser".equals(owner)) {
            JsonObject u = st.users.get(String.valueOf(req.param("mobile")));
            if (u == null) return Backend.reply(Backend.fail(2, "用户不存在"));
            path = "piuser/" + req.param("mobile") + "_" + System.nanoTime() + ".jpg";
            u.addProperty("headImgPath", path);
        } else if ("pirec".equals(owner)) {
            JsonObject c = caseByID(st, req.param("uID"));
            if (c == null) return Backend.reply(Backend.fail(3, "案件不存在"));
            String name = req.param("mediaName") == null ? req.param("mediaID") : req.param("mediaName");
            path = "pirec/" + req.param("uID") + "/" + name;
            String t = String.valueOf(req.param("mediaTypeID"));
            int typeID = parseInt(t, -1);
            JsonObject m = new JsonObject();
            m.addProperty("recID", c.get("recID").getAsInt());
            m.addProperty("mediaID", parseInt(req.param("mediaID"), 0));
            m.addProperty("mediaName", name);
            m.addProperty("mediaPath", path);
            m.addProperty("mediaType", typeID >= 0 && typeID < MEDIA_TYPES.length ? MEDIA_TYPES[typeID] : t.toLowerCase());
            c.getAsJsonArray(req.param("msgID") != null ? "mediaVerifies" : "mediaList").add(m);
        } else {
            path = "pinews/" + req.param("uID") + "_" + System.nanoTime() + ".jpg";
            synchronized (st.news) {
                for (JsonObject n : st.news)
                    if (str(n, "newsID").equals(req.param("uID")))
                        n.addProperty("pic", str(n, "pic").isEmpty() ? path : str(n, "pic") + ";" + path);
            }
        }
        st.files.put(path, bytes);
        return Backend.reply(Backend.ok(path));
    }

    static StubServer.Reply download(State st, StubServer.Req req) {
        byte[] b = null;
        String p = req.param("mediaPath");
        if (p != null) {
            b = st.files.get(p);
            if (b == null && p.contains(".SLT")) b = st.files.get(p.substring(0, p.lastIndexOf(".SLT")));
        } else if (req.param("mobile") != null) {
            JsonObject u = st.users.get(req.param("mobile"));
            if (u != null) b = st.files.get(str(u, "headImgPath"));
        }
        return StubServer.Reply.bytes("image/png", b != null ? b : placeholderPng());
    }

    private static byte[] png;

    /** A small grey square. */
    public static synchronized byte[] placeholderPng() {
        if (png != null) return png;
        try {
            int w = 32, h = 32;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) 0x90;
                    raw[i++] = (byte) 0xA4;
                    raw[i++] = (byte) 0xAE;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] tmp = new byte[4096];
            while (!d.finished()) z.write(tmp, 0, d.deflate(tmp));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
            ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            png = out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- seed and helpers ----

    static State seed() {
        State st = new State();
        try (InputStream in = AppActions.class.getResourceAsStream("app-seed.json")) {
            if (in != null) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : o.getAsJsonArray("news")) st.news.add(e.getAsJsonObject());
                for (JsonElement e : o.getAsJsonArray("notices")) st.notices.add(e.getAsJsonObject());
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("configs").entrySet())
                    st.configs.put(e.getKey().toUpperCase(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("app-seed.json", e);
        }
        return st;
    }

    /** {"list":[...],"totalCount":n} of page (1-based) and pageSize. */
    static String page(List<JsonObject> all, StubServer.Req req) {
        int page = Math.max(1, parseInt(req.param("page"), 1));
        int size = Math.max(1, parseInt(req.param("pageSize"), 10));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) a.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", a);
        o.addProperty("totalCount", all.size());
        return o.toString();
    }

    static void sortByDate(List<JsonObject> list, final String key, final boolean desc) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int r = str(a, key).compareTo(str(b, key));
                return desc ? -r : r;
            }
        });
    }

    static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }
}
