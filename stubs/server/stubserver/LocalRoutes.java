// Stand-in server part (not the app): the local news of the cloud API (cms.newsportal.example):
// for a menu, the slides, one page of the news and the weather of an area of data/local_news.json,
// the area named by city or the one nearest to lng/lat.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalRoutes {

    private LocalRoutes() {
    }

    static void register(StubServer s) {
        CloudRoutes.route(s, "/openapi/local/newslist", r -> newsList(s, r));
    }

    /**
     * menuid, page and pagesize, with city or lng and lat; a city that no area has, or neither
     * city nor coordinates, is refused.
     */
    @SuppressWarnings("unchecked")
    private static Object newsList(StubServer s, StubServer.Request r) throws java.io.IOException {
        r.required("menuid");
        List<Map<String, Object>> areas = (List<Map<String, Object>>) ((Map<String, Object>) s.data("local_news")).get("areas");
        Map<String, Object> area = null;
        String city = r.params.get("city");
        if (city != null) {
            for (Map<String, Object> a : areas) {
                if (city.equals(a.get("areaname"))) {
                    area = a;
                }
            }
        } else if (r.params.containsKey("lng") && r.params.containsKey("lat")) {
            double lng = Double.parseDouble(r.params.get("lng"));
            double lat = Double.parseDouble(r.params.get("lat"));
            double best = Double.MAX_VALUE;
            for (Map<String, Object> a : areas) {
                double dx = ((Number) a.get("lng")).doubleValue() - lng;
                double dy = ((Number) a.get("lat")).doubleValue() - lat;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    area = a;
                }
            }
        }
        if (area == null) {
            return CloudRoutes.fail("没有该地区的新闻");
        }
        Map<String, Object> location = new LinkedHashMap<>();
        for (String key : new String[] {"areaname", "weather", "degrees", "thumb"}) {
            location.put(key, area.get(key));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("slide", Map.of("lists", area.get("slides")));
        data.put("list", CloudRoutes.listPage((List<Object>) area.get("news"), r));
        data.put("location", location);
        return CloudRoutes.ok(data);
    }
}
