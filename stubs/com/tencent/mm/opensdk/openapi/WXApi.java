/**
 * Stand-in for the WeChat SDK (not served by any registry): there is no WeChat service here, so an order comes
 * back unpaid, and a sign-in is cancelled unless a test has set the user info for the next sign-in.
 */
package com.tencent.mm.opensdk.openapi;

public class WXApi {

    private static String userInfo;

    public interface LoginListener {
        void onComplete(String userInfo);

        void onCancel();
    }

    public static void setUserInfoForTest(String info) {
        userInfo = info;
    }

    public static boolean pay(String order) {
        return false;
    }

    public static void login(LoginListener listener) {
        String info = userInfo;
        userInfo = null;
        if (info == null) {
            listener.onCancel();
        } else {
            listener.onComplete(info);
        }
    }
}
