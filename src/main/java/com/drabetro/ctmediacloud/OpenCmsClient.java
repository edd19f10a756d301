package com.drabetro.ctmediacloud;

/**
 * A running request of CTMediaCloudRequest. Once cancelled, its subscriber is not called.
 */
public class OpenCmsClient {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
