// Stand-in server part (not the app): the cloud API's endpoints (cms.newsportal.example) and the
// answer envelope that the app's cloud clients read. A test makes a path fail by storing it
// under "cloud_fail" in the server's state, and reads its request count under "hits" + path.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudRoutes {
    public static final String CLOUD_HOST = "cms.newsportal.example";

    private CloudRoutes() {
    }

    /** {"state":true,"message":"","data":data}; data is left out when null. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", true);
        answer.put("message", "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** {"state":false,"message":message}. */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", false);
        answer.put("message", message);
        return answer;
    }

    static void register(StubServer s) {
        route(s, "/openapi/twowei/config", r -> ok(stored(s, "twowei_config")));
        route(s, "/openapi/local/citylist", r -> ok(cities(s, r)));
        route(s, "/openapi/politician/areas", r -> ok(Map.of("data", s.data("politician_areas"))));
        route(s, "/openapi/politician/list", r -> ok(Map.of("list", leaders(s, r))));
        route(s, "/openapi/wechat/list", r -> ok(posts(s, "wechat", r)));
        route(s, "/api/consult/departments", r -> ok(stored(s, "departments")));
        route(s, "/api/weibo/list", r -> {
            Map<String, Object> answer = ok(null);
            answer.putAll(posts(s, "weibo", r));
            return answer;
        });
    }

    /**
     * Routes the path on the cloud host, counting its requests under "hits" + path; answers 500
     * while the path is stored under "cloud_fail".
     */
    public static void route(StubServer s, String path, StubServer.Handler handler) {
        s.route(CLOUD_HOST, path, r -> {
            s.state.merge("hits" + path, 1, (a, b) -> (Integer) a + (Integer) b);
            if (path.equals(s.state.get("cloud_fail"))) {
                throw new StubServer.HttpError(500, "failing " + path);
            }
            return handler.handle(r);
        });
    }

    /** What a test stored under the name, else data/NAME.json. */
    static Object stored(StubServer s, String name) throws java.io.IOException {
        Object stored = s.state.get(name);
        return stored != null ? stored : s.data(name);
    }

    /** The cities of category catid, and the one nearest to lng/lat as nowarea (none without them). */
    @SuppressWarnings("unchecked")
    private static Object cities(StubServer s, StubServer.Request r) throws java.io.IOException {
        String catid = r.param("catid", "");
        List<String> names = new ArrayList<>();
        String nowarea = "";
        double best = Double.MAX_VALUE;
        for (Map<String, Object> city : (List<Map<String, Object>>) s.data("local_cities")) {
            if (!((List<Object>) city.get("catids")).contains(catid)) {
                continue;
            }
            names.add((String) city.get("name"));
            if (r.params.containsKey("lng") && r.params.containsKey("lat")) {
                double dx = ((Number) city.get("lng")).doubleValue() - Double.parseDouble(r.params.get("lng"));
                double dy = ((Number) city.get("lat")).doubleValue() - Double.parseDouble(r.params.get("lat"));
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nowarea = (String) city.get("name");
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("nowarea", nowarea);
        answer.put("areaname", names);
        return answer;
    }

    /** One page of the leaders of areaid. */
    @SuppressWarnings("unchecked")
    private static Object leaders(StubServer s, StubServer.Request r) throws java.io.IOException {
        return listPage((List<Object>) ((Map<String, Object>) s.data("politicians"))
                .getOrDefault(r.required("areaid"), new ArrayList<>()), r);
    }

    /** The page of all that page and pagesize (default 20) ask for, with nextpage and total. */
    static Map<String, Object> listPage(List<Object> all, StubServer.Request r) {
        int page = r.intParam("page", 1);
        int size = r.intParam("pagesize", 20);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("lists", StubServer.slice(all, page, size));
        list.put("nextpage", page * size < all.size());
        list.put("total", all.size());
        return list;
    }

    /**
     * One page of the posts of data/NAME.json whose title or content holds the keyword: no list
     * when nothing matches, and past the last page one item with a msg. While a test stores NAME
     * under "posts_empty", each page is an empty list.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> posts(StubServer s, String name, StubServer.Request r) throws java.io.IOException {
        String keyword = r.param("keyword", "");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> post : (List<Map<String, Object>>) s.data(name)) {
            if (((String) post.get("title")).contains(keyword) || ((String) post.get("content")).contains(keyword)) {
                found.add(post);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (name.equals(s.state.get("posts_empty"))) {
            answer.put("list", new ArrayList<>());
        } else if (!found.isEmpty()) {
            List<Object> page = StubServer.slice(found, r.intParam("page", 1), r.intParam("pagesize", 15));
            answer.put("list", page.isEmpty() ? List.of(Map.of("msg", "没有更多数据了")) : page);
        }
        return answer;
    }
}
