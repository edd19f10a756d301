// Stand-in server part (not the app): the POQD web server's endpoints (app.newsportal.example,
// live.media.example): user registration, and the lists and pages of the POQD screens.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class PoqdRoutes {
    static final String APP_HOST = "app.newsportal.example";

    private PoqdRoutes() {
    }

    static void register(StubServer s) {
        s.route(APP_HOST, "/api/user.ashx", r -> user(s, r));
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
