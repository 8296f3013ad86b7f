/**
 * Stand-in for the Weibo SDK's sign-in (not served by any registry): there is no Weibo app here, so a sign-in is
 * answered at once, cancelled unless a test has set the user info for the next sign-in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static String userInfo;

    public static void setUserInfoForTest(String info) {
        userInfo = info;
    }

    public void authorize(WeiboAuthListener listener) {
        String info = userInfo;
        userInfo = null;
        if (info == null) {
            listener.onCancel();
        } else {
            listener.onComplete(info);
        }
    }

    /**
     * No Weibo sign-in screen is started, so no activity result belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
