/**
 * Stand-in for the QQ SDK's thread helper (not served by any registry): a handler on the main looper.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
