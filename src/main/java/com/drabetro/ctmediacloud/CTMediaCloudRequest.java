package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.draveza.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests of the cloud API. Each is an HTTP GET off the main thread; the answer
 * {"state":true,"data":...} gives its data, parsed into the caller's class, to onSuccess, and
 * {"state":false,"message":...} or a failed connection gives a message to onFailure, both on the
 * main thread.
 */
public class CTMediaCloudRequest {
    private static final int TIMEOUT = 15000;
    private static CTMediaCloudRequest instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    private CTMediaCloudRequest() {
    }

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /**
     * Cities to choose from for the list category, near the given coordinates (which may be null).
     */
    public <T> OpenCmsClient requestLocalCityList(String categoryId, String longitude, String latitude,
                                                  Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/local/citylist", type, subscriber,
                "catid", categoryId, "lng", longitude, "lat", latitude);
    }

    /**
     * One page of the local news of a menu, for the area at the given coordinates: its slides,
     * the list page and the area's weather.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String siteId,
                                                      String slideId, String contentId, String longitude,
                                                      String latitude, Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/local/newslist", type, subscriber, "menuid", menuId, "page", String.valueOf(page),
                "pagesize", String.valueOf(pageSize), "siteid", siteId, "slideid", slideId, "contentid", contentId,
                "lng", longitude, "lat", latitude);
    }

    /**
     * As above, for the area of the named city.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String siteId,
                                                      String slideId, String contentId, String city,
                                                      Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/local/newslist", type, subscriber, "menuid", menuId, "page", String.valueOf(page),
                "pagesize", String.valueOf(pageSize), "siteid", siteId, "slideid", slideId, "contentid", contentId,
                "city", city);
    }

    /**
     * The tree of areas that have leaders.
     */
    public <T> OpenCmsClient requestPoliticianLocationList(Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/politician/areas", type, subscriber);
    }

    /**
     * One page of the leaders of an area.
     */
    public <T> OpenCmsClient requestPoliticianList(String areaId, int page, int pageSize, Class<T> type,
                                                   CmsSubscriber<T> subscriber) {
        return request("openapi/politician/list", type, subscriber,
                "areaid", areaId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    /**
     * One page of WeChat posts matching the keyword.
     */
    public <T> OpenCmsClient requestWeChatContentList(String keyword, int page, int pageSize, Class<T> type,
                                                      CmsSubscriber<T> subscriber) {
        return request("openapi/wechat/list", type, subscriber,
                "keyword", keyword, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    /**
     * Which of weibo and WeChat the two-wei screen shows.
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/twowei/config", type, subscriber);
    }

    /**
     * The app's menus, which the splash stores for the home screen.
     */
    public <T> OpenCmsClient requestSplashMenu(Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/app/menu", type, subscriber);
    }

    /**
     * The app's start config (template, home header title and logo).
     */
    public <T> OpenCmsClient requestSplashStart(Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/app/start", type, subscriber);
    }

    /**
     * The important news in groups, at most pageSize items in each.
     */
    public <T> OpenCmsClient requestImportantNews(int pageSize, Class<T> type, CmsSubscriber<T> subscriber) {
        return request("openapi/news/important", type, subscriber, "pagesize", String.valueOf(pageSize));
    }

    /**
     * GET of BASE_URL + path with the name/value pairs as query (pairs with a null value are left
     * out).
     */
    private <T> OpenCmsClient request(String path, final Class<T> type, final CmsSubscriber<T> subscriber,
                                      String... params) {
        final OpenCmsClient client = new OpenCmsClient();
        StringBuilder url = new StringBuilder(AppConfig.BASE_URL).append(path);
        char separator = '?';
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    url.append(separator).append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    separator = '&';
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final String address = url.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                String failure = null;
                try {
                    JsonObject answer = JsonParser.parseString(get(address)).getAsJsonObject();
                    if (answer.has("state") && answer.get("state").getAsBoolean()) {
                        JsonElement element = answer.get("data");
                        data = element == null || element.isJsonNull() ? null : gson.fromJson(element, type);
                    } else {
                        failure = answer.has("message") ? answer.get("message").getAsString() : "";
                    }
                } catch (Exception e) {
                    failure = subscriber.getContext().getString(R.string.network_error);
                }
                final T result = data;
                final String message = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.isCancelled()) {
                            return;
                        }
                        if (message == null) {
                            subscriber.onSuccess(result);
                        } else {
                            subscriber.onFailure(message);
                        }
                    }
                });
            }
        });
        return client;
    }

    private static String get(String address) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
