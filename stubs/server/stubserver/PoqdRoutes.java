// Stand-in server part (not the app): the POQD web server's endpoints (app.newsportal.example,
// live.media.example): user registration, and the lists and pages of the POQD screens.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PoqdRoutes {
    static final String APP_HOST = "app.newsportal.example";
    static final String LIVE_HOST = "live.media.example";

    private PoqdRoutes() {
    }

    static void register(StubServer s) {
        s.route(APP_HOST, "/api/user.ashx", r -> user(s, r));
        s.route(APP_HOST, "/api/posts.ashx", r -> posts(s, r));
        s.route(APP_HOST, "/api/subscribe.ashx", r -> subscribe(s, r));
        s.route(LIVE_HOST, "/index.php", r -> livePage(s, r));
        s.route(LIVE_HOST, "/api/org/index.php", r -> liveShare(s, r));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(StubServer s, String name) throws Exception {
        return (List<Map<String, Object>>) s.data(name);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (value.equals(item.get(key))) {
                return item;
            }
        }
        throw new StubServer.HttpError(404, "no " + key + " " + value);
    }

    private static Map<String, Object> page(StubServer.Request r, List<?> items, int per) {
        int page = r.intParam("page", 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("page", page);
        answer.put("total", items.size());
        answer.put("data", StubServer.slice(items, page, r.intParam("per", per)));
        return answer;
    }

    /** action=list: a page of the module's posts; action=detail: the post's page, titled in .mid_title. */
    private static Object posts(StubServer s, StubServer.Request r) throws Exception {
        List<Map<String, Object>> posts = list(s, "posts");
        if ("detail".equals(r.params.get("action"))) {
            Map<String, Object> post = find(posts, "id", r.required("id"));
            return "<html><body><h2 class=\"mid_title\">" + post.get("title") + "</h2><p>" + post.get("desc")
                    + "</p></body></html>";
        }
        String module = r.required("moduleid");
        posts.removeIf(p -> !module.equals(p.get("moduleid")));
        return page(r, posts, 20);
    }

    /**
     * action=recommend: a page of channels, each a heading row (description "订阅大标题") followed
     * by its posts; action=author: the channel's page with links to its posts.
     */
    private static Object subscribe(StubServer s, StubServer.Request r) throws Exception {
        List<Map<String, Object>> posts = list(s, "posts");
        List<Map<String, Object>> channels = list(s, "subscriptions");
        if ("author".equals(r.params.get("action"))) {
            Map<String, Object> channel = find(channels, "id", r.required("id"));
            StringBuilder html = new StringBuilder("<html><body><h2 class=\"mid_title\">" + channel.get("name") + "</h2>");
            for (Object id : (List<?>) channel.get("items")) {
                html.append("<p><a href=\"/api/posts.ashx?action=detail&id=").append(id).append("\">")
                        .append(find(posts, "id", (String) id).get("title")).append("</a></p>");
            }
            return html.append("</body></html>").toString();
        }
        Map<String, Object> answer = page(r, channels, 3);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) answer.get("data")) {
            Map<?, ?> channel = (Map<?, ?>) o;
            rows.add(Map.of("id", channel.get("id"), "title", channel.get("name"), "description", "订阅大标题"));
            for (Object id : (List<?>) channel.get("items")) {
                Map<String, Object> post = find(posts, "id", (String) id);
                rows.add(Map.of("id", id, "title", post.get("title"), "description", post.get("desc"),
                        "contype", post.get("type"), "litpic", post.get("img")));
            }
        }
        answer.put("data", rows);
        return answer;
    }

    /** The live page of an organisation: its lives, under the download and header blocks. */
    private static Object livePage(StubServer s, StubServer.Request r) throws Exception {
        String org = r.required("org");
        StringBuilder html = new StringBuilder("<html><body><div class=\"download\">下载客户端</div>"
                + "<div class=\"top46\"></div><div id=\"ui-header\">直播</div>");
        for (Map<String, Object> live : list(s, "lives")) {
            if (org.equals(live.get("org"))) {
                html.append("<p><a href=\"/index.php?org=").append(org).append("&lid=").append(live.get("lid"))
                        .append("\">").append(live.get("lname")).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** ac=share&lid=: the share title, text and image of a live. */
    private static Object liveShare(StubServer s, StubServer.Request r) throws Exception {
        if (!"share".equals(r.params.get("ac"))) {
            throw new StubServer.HttpError(400, "unknown ac");
        }
        Map<String, Object> live = find(list(s, "lives"), "lid", r.required("lid"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[] {"lname", "lcont", "limg"}) {
            data.put(key, live.get(key));
        }
        return Map.of("data", data);
    }

    /** action=register stores the user; a taken e-mail or a missing field is refused. */
    @SuppressWarnings("unchecked")
    private static Object user(StubServer s, StubServer.Request r) {
        Map<String, Object> users = (Map<String, Object>) s.state.computeIfAbsent("users",
                k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!"register".equals(r.params.get("action"))) {
            throw new StubServer.HttpError(400, "unknown action");
        }
        for (String field : new String[] {"user_email", "user_login", "user_pass", "nickname"}) {
            if (r.param(field, "").isEmpty()) {
                answer.put("error", "1");
                answer.put("data", "缺少" + field);
                return answer;
            }
        }
        String email = r.params.get("user_email");
        if (users.putIfAbsent(email, new LinkedHashMap<>(r.params)) != null) {
            answer.put("error", "2");
            answer.put("data", "该邮箱已被注册");
            return answer;
        }
        answer.put("error", "0");
        answer.put("data", Map.of("user_login", r.params.get("user_login"), "id", users.size()));
        return answer;
    }
}
