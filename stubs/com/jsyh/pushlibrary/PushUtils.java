/**
 * Stand-in for the push library (not served by any registry): there is no Huawei or Xiaomi push service here.
 * The Xiaomi registration is answered at once with code "0" through the local broadcast
 * MainActivity.MI_REGISTER.
 */
package com.jsyh.pushlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telvolio.webapp.activity.MainActivity;

public class PushUtils {

    public static void hwInit(Activity activity, HuaweiCallback callback) {
    }

    public static void registMiPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(MainActivity.MI_REGISTER);
        intent.putExtra("code", "0");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
