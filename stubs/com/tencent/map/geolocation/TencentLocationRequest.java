/**
 * Stand-in for Tencent's location request (not served by any registry): the update interval.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * The platform gives coordinates only, at every level.
     */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }
}
