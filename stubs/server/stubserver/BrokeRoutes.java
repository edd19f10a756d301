// Stand-in server part (not the app): the cloud API's report endpoints (cms.newsportal.example):
// the blacklist state of a member (data/broke_blacklist.json), file upload and report publishing.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BrokeRoutes {

    private BrokeRoutes() {
    }

    static void register(StubServer s) {
        s.route(CloudRoutes.CLOUD_HOST, "/api/broke/blacklist", r -> blacklist(s, r));
        s.route(CloudRoutes.CLOUD_HOST, "/api/upload", r -> upload(s, r));
        s.route(CloudRoutes.CLOUD_HOST, "/api/broke/publish", r -> publish(s, r));
    }

    private static boolean blacklisted(StubServer s, String memberid) throws java.io.IOException {
        return ((List<?>) s.data("broke_blacklist")).contains(memberid);
    }

    private static Object blacklist(StubServer s, StubServer.Request r) throws java.io.IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_in_blacklist", blacklisted(s, r.required("memberid")));
        return CloudRoutes.ok(data);
    }

    /** Stored files by id (id, url, vid, type, bytes); "uploads" in the server state. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> uploads(StubServer s) {
        return (Map<String, Map<String, Object>>) s.state.computeIfAbsent("uploads", k -> new LinkedHashMap<>());
    }

    /** Stores the multipart field "file"; answers its id and address, and a vid for sound and video. */
    private static Object upload(StubServer s, StubServer.Request r) {
        String type = r.required("type");
        byte[] content = r.files.get("file");
        if (!List.of("image", "sound", "video").contains(type)) {
            return CloudRoutes.fail("不支持的文件类型");
        }
        if (content == null || content.length == 0) {
            return CloudRoutes.fail("文件为空");
        }
        Map<String, Map<String, Object>> uploads = uploads(s);
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (uploads) {
            String id = String.valueOf(uploads.size() + 1);
            data.put("id", id);
            data.put("url", "http://" + CloudRoutes.CLOUD_HOST + "/uploads/" + id + "/" + r.fileNames.get("file"));
            if (!type.equals("image")) {
                data.put("vid", "v" + id);
            }
            Map<String, Object> file = new LinkedHashMap<>(data);
            file.put("type", type);
            file.put("bytes", content);
            uploads.put(id, file);
        }
        return CloudRoutes.ok(data);
    }

    /**
     * Stores the report ("reports" in the server state) with its attachments (the JSON list in
     * "data"), each of which must name a stored file; a blacklisted member is refused.
     */
    @SuppressWarnings("unchecked")
    private static Object publish(StubServer s, StubServer.Request r) throws java.io.IOException {
        String memberid = r.required("memberid");
        String title = r.required("title");
        if (blacklisted(s, memberid)) {
            return CloudRoutes.fail("您已被加入黑名单");
        }
        String data = r.param("data", "");
        List<Object> attachments = data.isEmpty() ? new ArrayList<>() : (List<Object>) Json.parse(data);
        Map<String, Map<String, Object>> uploads = uploads(s);
        for (Object attachment : attachments) {
            // An image names its file by id, audio and video by vid.
            Object value = ((Map<String, Object>) attachment).get("data");
            String key = value instanceof Map ? "id" : "vid";
            Object ref = value instanceof Map ? ((Map<String, Object>) value).get("id") : value;
            if (uploads.values().stream().noneMatch(f -> ref != null && ref.equals(f.get(key)))) {
                return CloudRoutes.fail("附件不存在");
            }
        }
        List<Map<String, Object>> reports = (List<Map<String, Object>>) s.state.computeIfAbsent("reports",
                k -> new ArrayList<Map<String, Object>>());
        Map<String, Object> publish = new LinkedHashMap<>();
        synchronized (reports) {
            Map<String, Object> report = new LinkedHashMap<>(r.params);
            report.put("reportid", String.valueOf(reports.size() + 1));
            report.put("attachments", attachments);
            reports.add(report);
            publish.put("reportid", report.get("reportid"));
            publish.put("title", title);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("publish", publish);
        return CloudRoutes.ok(answer);
    }
}
