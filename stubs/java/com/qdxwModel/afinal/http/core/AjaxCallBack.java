// Stand-in for the afinal framework's request callback: FinalHttp calls these on the main thread.
package com.qdxwModel.afinal.http.core;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
