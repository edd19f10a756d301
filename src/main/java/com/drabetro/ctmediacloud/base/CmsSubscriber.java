package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Receives the answer of a CTMediaCloudRequest on the main thread.
 */
public abstract class CmsSubscriber<T> {
    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String message);
}
