/**
 * Stand-in for the QQ SDK (not served by any registry). There is no QQ app here: a sign-in is answered at once,
 * cancelled unless a test has set the user info for the next sign-in. A share sent to QQ for request
 * 10104 is answered from its activity result: RESULT_OK completes with {"ret":0}, anything
 * else is a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10104;

    private static String userInfo;

    public static void setUserInfoForTest(String info) {
        userInfo = info;
    }

    public static void login(IUiListener listener) {
        String info = userInfo;
        userInfo = null;
        if (info == null) {
            listener.onCancel();
        } else {
            listener.onComplete(info);
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode == REQUEST_QQ_SHARE) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete("{\"ret\":0}");
            } else {
                listener.onCancel();
            }
        }
    }
}
