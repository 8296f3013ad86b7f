/**
 * Stand-in for the push library (not served by any registry): there is no Huawei or Xiaomi push service here.
 * The Xiaomi registration is answered a second later (as the service's answer would come, after the screen is
 * up) with code "0" through the local broadcast MainActivity.MI_REGISTER.
 */
package com.jsyh.pushlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.telvolio.webapp.activity.MainActivity;

public class PushUtils {

    public static void hwInit(Activity activity, HuaweiCallback callback) {
    }

    public static void registMiPush(final Context context, String appId, String appKey) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.MI_REGISTER);
                intent.putExtra("code", "0");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 1000);
    }
}
