package com.drabetro.cloud.api;

import android.content.Context;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.DepartmentListEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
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

    private <T> RequestHandle get(final Context context, String path, RequestParams params, final Class<T> type,
                                  final RequestCallbacks.Callback<T> callback) {
        // AsyncHttpClient does not read the JVM's proxy settings by itself.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null) {
            client.setProxy(proxyHost, Integer.parseInt(proxyPort));
        }
        return client.get(context, AppConfig.BASE_URL + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                T data;
                try {
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    if (answer.has("state") && !answer.get("state").getAsBoolean()) {
                        callback.onFailure(answer.has("message") ? answer.get("message").getAsString() : "");
                        return;
                    }
                    data = gson.fromJson(answer, type);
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
        });
    }
}
