// Stand-in for the Tencent location SDK (a device service that no registry serves): the settings
// of a location request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private boolean allowCache;
    private long interval = 5000;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Copies the settings of from into to and returns to. */
    public static TencentLocationRequest copy(TencentLocationRequest to, TencentLocationRequest from) {
        to.allowCache = from.allowCache;
        to.interval = from.interval;
        to.requestLevel = from.requestLevel;
        return to;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
