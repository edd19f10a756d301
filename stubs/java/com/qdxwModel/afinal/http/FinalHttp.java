// Stand-in for the afinal framework's HTTP client (a vendored library that no registry serves):
// real HTTP through HttpURLConnection on a background thread, answering the AjaxCallBack on the
// main thread with the body as text, or with the failure and its status code.
package com.qdxwModel.afinal.http;

import android.os.Handler;
import android.os.Looper;

import com.qdxwModel.afinal.http.core.AjaxCallBack;
import com.qdxwModel.afinal.http.core.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private static final int TIMEOUT = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(url, params == null ? "" : params.getParamString(), callBack);
    }

    private <T> void send(final String url, final String form, final AjaxCallBack<T> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(TIMEOUT);
                    c.setReadTimeout(TIMEOUT);
                    if (form != null) {
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream os = c.getOutputStream();
                        os.write(form.getBytes("UTF-8"));
                        os.close();
                    }
                    code = c.getResponseCode();
                    if (code >= 400) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    final long total = c.getContentLength();
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        final long current = out.size();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current);
                            }
                        });
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess((T) body);
                        }
                    });
                } catch (final Exception e) {
                    final int errorNo = code;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
