/**
 * Stand-in for the Weibo SDK's sign-in (not served by any registry): there is no Weibo app here, so a sign-in is
 * answered at once, cancelled.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /**
     * No Weibo sign-in screen is started, so no activity result belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
