/*
 * Returns the manufacturer string the system reports in Build.MANUFACTURER.
 */
package com.telvolio.webapp.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
