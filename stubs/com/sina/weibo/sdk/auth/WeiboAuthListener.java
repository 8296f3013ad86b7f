/**
 * Stand-in for the Weibo SDK's sign-in listener (not served by any registry).
 */
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {

    void onComplete(String userInfo);

    void onCancel();
}
