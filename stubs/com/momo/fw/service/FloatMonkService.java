/**
 * Stand-in for the float-window library's service (not served by any registry): it holds no window.
 */
package com.momo.fw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatMonkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
