/*
 * Each method is a static entry point that hands one page request to its service. Payment and tag
 * results go back to MainActivity as local broadcasts rather than return values. QR scanning and
 * cache clearing post their work to the main thread through ThreadManager's main handler, so they
 * may be called from any thread. Several methods cast the Context they receive to Activity.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alipay.sdk.app.PayTask;
import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.ClearCacheDialog;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.tencent.open.utils.ThreadManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The page's share, pay, sign-in, QR scan, cache clearing and push tags, handed to the services.
 */
public class OverrideUrlUtils {

    /**
     * The page's callback for the QQ share under way.
     */
    public static String qqShareCB;

    /**
     * The system share sheet; type 1 shares the image file at shareItem.imageurl.
     */
    public static void share(Context context, ShareItem shareItem, int type) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        ShareManage.getInstance((Activity) context).shareByPlatform(null, shareItem.title, shareItem.content,
                shareItem.targetUrl, shareItem.imageurl, type, null);
    }

    /**
     * The outcome comes back as the local broadcast PAY_ACTION with "code" "1" (paid) or "0" (unpaid).
     */
    public static void pay(Activity activity, ViewGroup browser, PayModel payModel) {
        // The page callback name goes into a static field shared by the whole process before
        // paying; a second payment started before the first finishes replaces it.
        MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
        boolean paid;
        // Any paytype other than exactly "ALIPAY", null included, goes to WeChat.
        if ("ALIPAY".equals(payModel.getPaytype())) {
            paid = PayTask.pay(payModel.getOrder());
        } else {
            paid = WXApi.pay(payModel.getOrder());
        }
        Intent intent = new Intent(MainActivity.PAY_ACTION);
        // This code is a String, unlike the int code in setTag's broadcast.
        intent.putExtra("code", paid ? "1" : "0");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void login(Activity activity, ViewGroup browser, LoginItem loginItem) {
        LoginManage.login(activity, browser, loginItem);
    }

    /**
     * Starts the scanner (request 1000) once the camera may be used; otherwise MainActivity resumes on permission
     * request 110 or settings request 1100.
     */
    public static void qrcoderWithCallback(final Context context, final String callback) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity for the cast, the permission check and
                // startActivityForResult.
                Activity activity = (Activity) context;
                if (PermissionUtils.permissionCameraWithStorageHandler(activity,
                        Constants.permission_camera_request, Constants.permission_camera)) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("callback", callback);
                    activity.startActivityForResult(intent, Constants.QRCODE_REQUEST_CODE);
                }
            }
        });
    }

    public static void cleanCache(final Context context, final ViewGroup browser) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ClearCacheDialog dialog = new ClearCacheDialog(context);
                dialog.show();
                // The engine comes from the config: webViewType "1" means X5, anything else the
                // system WebView. The browser passed in must be of the matching class or the cast
                // fails; clearCache(true) also removes cached files on disk.
                if (Utils.isLocalWebview(context)) {
                    ((LocalBrowser) browser).clearCache(true);
                    LocalBrowser.clearCacheFolder(context);
                } else {
                    ((X5Browser) browser).clearCache(true);
                    X5Browser.clearCacheFolder(context);
                }
                dialog.dismiss();
                Utils.showToast(context, "缓存已清除");
            }
        });
    }

    /**
     * The outcome comes back as the local broadcast JPUSH_ACTION with "callback" and "code" (0 = set).
     */
    public static void setTag(final Activity activity, ViewGroup browser, final TagPushModel model) {
        // Copied into a HashSet, so duplicate tags collapse; e.g. "vip", "vip", "cn" sets two
        // tags.
        Set<String> tags = new HashSet<>(model.getTag());
        JPushInterface.setTags(activity, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // LocalBroadcastManager delivers the intent to receivers on the main thread,
                // whatever thread runs this callback.
                Intent intent = new Intent(MainActivity.JPUSH_ACTION);
                intent.putExtra("callback", model.getCallbackMethod());
                intent.putExtra("code", code);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });
    }
}
