package com.drabetro.cloud.api;

import android.content.Context;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.DepartmentListEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.draveza.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Requests of the cloud API through android-async-http. An answer is parsed as a whole into the
 * callback's class; "state": false gives its message to onFailure.
 */
public class CmsApiClient {
    private static CmsApiClient instance;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Gson gson = new Gson();

    private CmsApiClient() {
    }

    public static synchronized CmsApiClient getInstance() {
        if (instance == null) {
            instance = new CmsApiClient();
        }
        return instance;
    }

    public RequestHandle requestDepartmentList(Context context, RequestCallbacks.DepartmentCallback callback) {
        return get(context, "api/consult/departments", new RequestParams(), DepartmentListEntity.class, callback);
    }

    /**
     * One page of weibo posts matching the keyword.
     */
    public RequestHandle requestWeiboContent(Context context, String keyword, int page, int pageSize,
                                             RequestCallbacks.TwoWeiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return get(context, "api/weibo/list", params, TwoWeiEntity.class, callback);
    }

    /**
     * Whether the member is on the report blacklist (is_in_blacklist of the answer's data).
     */
    public RequestHandle requestBlacklistStatus(Context context, String memberid,
                                                RequestCallbacks.BlacklistCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberid", memberid);
        return request(context, false, "api/broke/blacklist", params, BrokePublish.class, true, callback);
    }

    /**
     * Publishes a report; data is the JSON list of its uploaded attachments, ispublic "1" for a
     * public report, "0" for an anonymous one. The answer's data holds the report as "publish".
     */
    public RequestHandle publishReport(Context context, String title, String content, String memberid,
                                       String address, String lng, String lat, String ispublic, String catid,
                                       int source, String data, RequestCallbacks.PublishReportCallback callback) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("address", address);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("ispublic", ispublic);
        params.put("catid", catid);
        params.put("source", source);
        params.put("data", data);
        return request(context, true, "api/broke/publish", params, BaseResultEntity.class, false, callback);
    }

    /**
     * The client, given the JVM's proxy when it is set (AsyncHttpClient does not read it by
     * itself).
     */
    AsyncHttpClient client() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null) {
            client.setProxy(proxyHost, Integer.parseInt(proxyPort));
        }
        return client;
    }

    private <T> RequestHandle get(final Context context, String path, RequestParams params, final Class<T> type,
                                  final RequestCallbacks.Callback<T> callback) {
        return request(context, false, path, params, type, false, callback);
    }

    /**
     * GET or POST; the answer as a whole, or its "data" when inData, is parsed into type.
     */
    private <T> RequestHandle request(final Context context, boolean post, String path, RequestParams params,
                                      final Class<T> type, final boolean inData,
                                      final RequestCallbacks.Callback<T> callback) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                T data;
                try {
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    if (answer.has("state") && !answer.get("state").getAsBoolean()) {
                        callback.onFailure(answer.has("message") ? answer.get("message").getAsString() : "");
                        return;
                    }
                    data = gson.fromJson(inData ? answer.get("data") : answer, type);
                } catch (RuntimeException e) {
                    callback.onFailure(context.getString(R.string.network_error));
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                callback.onFailure(context.getString(R.string.network_error));
            }
        };
        String url = AppConfig.BASE_URL + path;
        return post ? client().post(context, url, params, handler) : client().get(context, url, params, handler);
    }
}
