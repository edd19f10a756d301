package com.drabetro.cloud.api;

import android.content.Context;

import com.cmstopcloud.librarys.utils.MediaUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.FileEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads one media file to the cloud API as multipart form data; the server answers with the
 * stored file (FileEntity in the answer's data). Callbacks come on the main thread.
 */
public class FileUploader {

    public interface UploadCallback {
        void onUploadSuccess(FileEntity entity);

        /**
         * time: the size of the request, current: the bytes sent so far, running: still sending,
         * showType: as given to uploadFile.
         */
        void onProgress(long time, long current, boolean running, String showType);

        void onUploadFailed();
    }

    /**
     * type: "image", "sound" or "video"; showProgress: whether onProgress is told of the bytes
     * sent; apiVersion: the API version of the app's start config.
     */
    public static void uploadFile(Context context, String type, final String showType, String path,
                                  final boolean showProgress, final UploadCallback callback, int apiVersion) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("api_version", apiVersion);
        try {
            params.put("file", MediaUtils.getUploadFile(path));
        } catch (FileNotFoundException e) {
            callback.onUploadFailed();
            return;
        }
        CmsApiClient.getInstance().client().post(context, AppConfig.BASE_URL + "api/upload", params,
                new TextHttpResponseHandler() {
                    private boolean sent;

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Later calls report the answer being read, not the file being sent.
                        if (!showProgress || sent || totalSize <= 0) {
                            return;
                        }
                        sent = bytesWritten >= totalSize;
                        callback.onProgress(totalSize, bytesWritten, true, showType);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String body) {
                        FileEntity entity;
                        try {
                            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                            entity = answer.get("state").getAsBoolean()
                                    ? new Gson().fromJson(answer.get("data"), FileEntity.class) : null;
                        } catch (RuntimeException e) {
                            entity = null;
                        }
                        if (entity == null) {
                            callback.onUploadFailed();
                        } else {
                            callback.onUploadSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                        callback.onUploadFailed();
                    }
                });
    }
}
