// Stand-in for the Tencent location SDK (a device service that no registry serves): the listener
// of TencentLocationManager.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error is TencentLocation.ERROR_OK with a fix, or an error code with a null location. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
