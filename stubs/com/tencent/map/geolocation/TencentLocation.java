/**
 * Stand-in for Tencent's location result (not served by any registry): a platform Location.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {

    public static final int ERROR_OK = 0;

    private final Location location;

    TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
