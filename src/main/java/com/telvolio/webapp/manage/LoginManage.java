/*
 * login matches item.platform, ignoring case, against SHARE_MEDIA names and starts that SDK's
 * sign-in. One SignIn object serves as the listener for all three SDKs and holds the activity,
 * browser and request. Whichever SDK answers ends in onComplete(String), which either calls the
 * page's JS callback with the user info or loads forwardurl in the browser type chosen by
 * Utils.isLocalWebview. Errors and cancels only show a toast.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.Utils;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sign-in with QQ, Weibo or WeChat (the page's platform: QQ, SINA, WEIXIN). On success the user info goes to the
 * page's callbackMethod, or, without one, the browser loads forwardurl.
 */
public class LoginManage {

    /**
     * The Weibo sign-in under way; MainActivity hands it every activity result.
     */
    public static SsoHandler mSsoHandler;

    public static void login(Activity activity, ViewGroup browser, LoginItem item) {
        SignIn signIn = new SignIn(activity, browser, item);
        // QZONE, WEIXIN_CIRCLE and any unknown platform reach the unsupported toast. Since
        // LoginItem defaults platform to "", a request without one lands there too.
        if (SHARE_MEDIA.QQ.toString().equalsIgnoreCase(item.platform)) {
            Tencent.login(signIn);
        } else if (SHARE_MEDIA.SINA.toString().equalsIgnoreCase(item.platform)) {
            // Each Weibo sign-in replaces the static handler, so only the latest one receives
            // activity results.
            mSsoHandler = new SsoHandler();
            mSsoHandler.authorize(signIn);
        } else if (SHARE_MEDIA.WEIXIN.toString().equalsIgnoreCase(item.platform)) {
            WXApi.login(signIn);
        } else {
            Utils.showToast(activity, "不支持的登录平台");
        }
    }

    private static class SignIn implements IUiListener, WeiboAuthListener, WXApi.LoginListener {
        private Activity activity;
        private ViewGroup browser;
        private LoginItem item;

        SignIn(Activity activity, ViewGroup browser, LoginItem item) {
            this.activity = activity;
            this.browser = browser;
            this.item = item;
        }

        @Override
        public void onComplete(Object response) {
            // IUiListener's object answer is turned into a string and joins the same path as the
            // string answer; response must not be null.
            onComplete(response.toString());
        }

        @Override
        public void onComplete(String userInfo) {
            // callbackMethod takes precedence over forwardurl. Otherwise the ViewGroup is cast to
            // LocalBrowser or X5Browser according to Utils.isLocalWebview, so it must be of the
            // matching type.
            if (!TextUtils.isEmpty(item.callbackMethod)) {
                JavaScriptUtils.postJsInWebView(activity, browser,
                        JavaScriptUtils.callbackFunction(item.callbackMethod, userInfo));
            } else if (Utils.isLocalWebview(activity)) {
                ((LocalBrowser) browser).loadUrl(item.forwardurl);
            } else {
                ((X5Browser) browser).loadUrl(item.forwardurl);
            }
        }

        @Override
        public void onError(UiError error) {
            Utils.showToast(activity, "登录失败");
        }

        @Override
        public void onCancel() {
            Utils.showToast(activity, "取消登录");
        }
    }
}
