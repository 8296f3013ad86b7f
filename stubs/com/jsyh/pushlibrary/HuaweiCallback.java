/**
 * Stand-in for the push library's Huawei connection callback (not served by any registry): there is no Huawei
 * push service here.
 */
package com.jsyh.pushlibrary;

import android.app.Activity;

public class HuaweiCallback {

    public HuaweiCallback(Activity activity) {
    }
}
