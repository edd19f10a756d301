// Stand-in for the Tencent location SDK (a device service that no registry serves): hands on to
// Android's LocationManager (the last known location of any provider) and Geocoder (province,
// city, district, street; "Unknown" for a part it does not know), and reports each fix, or an
// error code, to the listener on the main thread, once per interval until removeUpdates;
// getLastKnownLocation gives the last fix reported.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocationManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new ConcurrentHashMap<>();
    private static volatile TencentLocation lastKnownLocation;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /** Returns 0: the request is taken. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        report(listener, self, request.getInterval());
                    }
                }).start();
            }
        };
        updates.put(listener, update);
        handler.post(update);
        return 0;
    }

    /** The last fix reported to any listener, or null before the first one. */
    public static TencentLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = listener == null ? null : updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    private void report(final TencentLocationListener listener, final Runnable update, final long interval) {
        int error = TencentLocation.ERROR_OK;
        TencentLocation fix = null;
        Location last = lastKnownLocation();
        if (last == null) {
            error = TencentLocation.ERROR_UNKNOWN;
        } else {
            try {
                Address address = null;
                if (Geocoder.isPresent()) {
                    List<Address> found = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    address = found == null || found.isEmpty() ? null : found.get(0);
                }
                fix = new TencentLocation(last.getLatitude(), last.getLongitude(),
                        part(address == null ? null : address.getAdminArea()),
                        part(address == null ? null : address.getLocality()),
                        part(address == null ? null : address.getSubLocality()),
                        part(address == null ? null : address.getThoroughfare()),
                        part(address == null ? null : address.getSubThoroughfare()));
            } catch (IOException e) {
                error = TencentLocation.ERROR_NETWORK;
            }
        }
        final TencentLocation location = fix;
        final int code = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != update) {
                    return;
                }
                if (code == TencentLocation.ERROR_OK) {
                    lastKnownLocation = location;
                }
                listener.onLocationChanged(location, code, code == TencentLocation.ERROR_OK ? "OK" : "ERROR");
                if (updates.get(listener) == update) {
                    handler.postDelayed(update, interval);
                }
            }
        });
    }

    /** An address part the Geocoder does not know is reported as "Unknown". */
    private static String part(String value) {
        return value == null ? TencentLocation.UNKNOWN : value;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
