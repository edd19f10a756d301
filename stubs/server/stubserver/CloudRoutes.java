// Stand-in server part (not the app): the cloud API's endpoints (cms.newsportal.example) and the
// answer envelope that the app's cloud clients read.
package stubserver;

import java.util.LinkedHashMap;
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
        s.route(CLOUD_HOST, "/openapi/twowei/config", r -> ok(twoWeiConfig(s)));
    }

    /** The switches of data/twowei_config.json, or those a test stored under "twowei_config". */
    private static Object twoWeiConfig(StubServer s) throws java.io.IOException {
        Object stored = s.state.get("twowei_config");
        return stored != null ? stored : s.data("twowei_config");
    }
}
