// Stand-in for the Tencent location SDK (a device service that no registry serves): one fix with
// its coordinates and address parts, as TencentLocationManager reports it.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    /** The address of the fix could not be looked up (no network). */
    public static final int ERROR_NETWORK = 1;
    /** No location is known, or the app may not read it. */
    public static final int ERROR_UNKNOWN = 2;
    /** An address part that is not known. */
    public static final String UNKNOWN = "Unknown";

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNo;

    public TencentLocation(double latitude, double longitude, String province, String city, String district,
                           String street, String streetNo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNo = streetNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNo() {
        return streetNo;
    }
}
