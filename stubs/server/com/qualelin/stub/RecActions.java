/*
 * Stand-in for the backend's case-record actions (not the real server):
 *  - httpE action=getRecDetail&recID=n      -> {"processInfo":[{actDefName,actionTime,partName,itemID,label,transOpinion}]}
 *  - httpE action=doTrans&type=101&recID=n&recListID=m -> [{workItemID,workItemName,label,workItemDesc,parentID,showOrder,showProp,workItemGroup}]
 *  - upE   action=mediaUp (case media, no ownerType; whole body or blocks curBlock/totalBlock) -> code 0
 *  - downE action=mediaDown&ownerType=Rec&mediaPath=p[.SLT] -> the bytes stored under p, or 1 byte (= failure)
 * State in Backend.state: "recDetails" (recID -> process list), "recMedia" (mediaName -> bytes received),
 * "recMediaUploads" (one line per received upload request). Dates are "yyyy-MM-dd HH:mm:ss".
 */
package com.qualelin.stub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecActions {

    public static void register(StubServer server, final Backend b) {
        final Map<Integer, List<Map<String, Object>>> details = b.state("recDetails", ConcurrentHashMap::new);
        final Map<String, byte[]> media = b.state("recMedia", ConcurrentHashMap::new);
        final Map<String, ByteArrayOutputStream> partial = new ConcurrentHashMap<>();
        final List<String> uploads = b.state("recMediaUploads", () -> Collections.synchronizedList(new ArrayList<String>()));

        b.action("getRecDetail", req -> {
            int recID = parseInt(req.param("recID"));
            if (recID <= 0) return Backend.fail(1, "案件不存在");
            List<Map<String, Object>> process = details.get(recID);
            if (process == null) {
                process = new ArrayList<>();
                process.add(step("上报", "2024-05-06 08:30:00", "市民", 1, "上报", "发现问题"));
                process.add(step("立案", "2024-05-06 09:10:00", "受理中心", 2, "立案", ""));
                process.add(step("处理", "2024-05-06 15:45:00", "街道办", 3, "处理完成", "已清理"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("processInfo", process);
            return Backend.ok(Backend.GSON.toJson(data));
        });

        b.action("doTrans", req -> {
            int recID = parseInt(req.param("recID"));
            if (!"101".equals(req.param("type")) || recID <= 0) return Backend.fail(1, "参数错误");
            int listID = parseInt(req.param("recListID"));
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(workItem(101, listID == 2 ? "办理" : "查看", 0, 1));
            items.add(workItem(102, "回退", 0, 2));
            return Backend.ok(Backend.GSON.toJson(items));
        });

        b.uploads.put("mediaUp", req -> {
            String name = req.param("mediaName");
            if (name == null || req.param("recID") == null) return Backend.reply(Backend.fail(1, "参数错误"));
            byte[] body = req.body == null ? new byte[0] : req.body;
            uploads.add("recID=" + req.param("recID") + "&mediaName=" + name + "&curBlock=" + req.param("curBlock")
                    + "&size=" + body.length);
            String cur = req.param("curBlock");
            if (cur == null) {
                media.put(name, body);
            } else {
                int block = parseInt(cur), total = parseInt(req.param("totalBlock"));
                ByteArrayOutputStream out = block == 1 ? new ByteArrayOutputStream() : partial.get(name);
                if (out == null) return Backend.reply(Backend.fail(-1001, "分块不连续，请重新上传"));
                out.write(body);
                partial.put(name, out);
                if (block >= total) {
                    media.put(name, out.toByteArray());
                    partial.remove(name);
                }
            }
            return Backend.reply(Backend.ok(""));
        });

        b.downloads.put("rec", req -> {
            String path = req.param("mediaPath");
            if (path != null && path.endsWith(".SLT")) path = path.substring(0, path.length() - 4);
            byte[] data = path == null ? null : media.get(path);
            return StubServer.Reply.bytes("application/octet-stream", data == null ? new byte[]{0} : data);
        });
    }

    static Map<String, Object> step(String actDefName, String actionTime, String partName, int itemID, String label,
                                    String transOpinion) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actDefName", actDefName);
        m.put("actionTime", actionTime);
        m.put("partName", partName);
        m.put("itemID", itemID);
        m.put("label", label);
        m.put("transOpinion", transOpinion);
        return m;
    }

    static Map<String, Object> workItem(int id, String name, int parentID, int showOrder) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("workItemID", id);
        m.put("workItemName", name);
        m.put("label", name);
        m.put("workItemDesc", "");
        m.put("parentID", parentID);
        m.put("showOrder", showOrder);
        m.put("showProp", "1");
        m.put("workItemGroup", 0);
        return m;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
