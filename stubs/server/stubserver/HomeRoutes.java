// Stand-in server part (not the app): the cloud API's start and home endpoints
// (cms.newsportal.example): the splash menu and start config, the important news and the logo.
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        String host = CloudRoutes.CLOUD_HOST;
        s.route(host, "/openapi/app/menu", r -> CloudRoutes.ok(CloudRoutes.stored(s, "splash_menu")));
        s.route(host, "/openapi/app/start", r -> CloudRoutes.ok(CloudRoutes.stored(s, "splash_start")));
        s.route(host, "/openapi/news/important", r -> CloudRoutes.ok(important(s, r)));
        s.route(host, "/upload/logo.png", r -> Files.readAllBytes(new File(s.dataDir, "logo.png").toPath()));
    }

    /** The groups of data/important_news.json, each cut to the first pagesize items (default 10). */
    @SuppressWarnings("unchecked")
    private static Object important(StubServer s, StubServer.Request r) throws java.io.IOException {
        int size = r.intParam("pagesize", 10);
        Map<String, Object> answer = (Map<String, Object>) s.data("important_news");
        for (Object group : (List<Object>) answer.get("groups")) {
            Map<String, Object> g = (Map<String, Object>) group;
            g.put("lists", StubServer.slice((List<Object>) g.get("lists"), 1, size));
        }
        return answer;
    }
}
