package com.cmstopcloud.librarys.utils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

/**
 * The app's current position: the last fix the location SDK reported to any of its listeners.
 */
public class LocationUtils {
    private static final LocationUtils instance = new LocationUtils();

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        return instance;
    }

    /**
     * The last fix, or null when none has been reported yet.
     */
    public TencentLocation getLocation() {
        return TencentLocationManager.getLastKnownLocation();
    }
}
