/*
 * Exposes native phone features to JavaScript in the app's web view. Each @JavascriptInterface
 * method is called by the page, checks a feature switch in the AppConfig singleton and validates
 * its string arguments. It then acts directly, forwards to the hosting activity through
 * WebViewJavaScripteCallback, or starts a permission request whose result the activity receives.
 * Replies go back as generated "javascript:" calls to a callback name the page supplies, sent
 * either through JavaScriptUtils or by casting the view to LocalBrowser or X5Browser as
 * Utils.isLocalWebview decides. Because page calls do not arrive on the UI thread, UI and receiver
 * work is posted to the main handler or to the view, and several calls store callback names or
 * payloads in static Constants fields or in AppConfig before requesting a permission.
 */
package com.telvolio.webapp.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.VideoActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.PhoneInfoModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.NetBroadcastReceiver;
import com.telvolio.webapp.utils.NetUtil;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.open.utils.ThreadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ALL")
public class Bridge {
    /**
     * The hosting activity. Individual calls cast it to MainActivity, PermissionListener and the
     * listener interfaces, so it must implement all of them for those calls to work.
     */
    public Activity context;
    /**
     * The web view that replies are sent into. It is declared as ViewGroup and cast to
     * LocalBrowser or X5Browser according to Utils.isLocalWebview, so its real class must match
     * what that check reports.
     */
    public ViewGroup webview;
    /**
     * Shared Gson instance that parses the page's JSON arguments (share, login, bottom menu) and
     * serializes the phone info reply.
     */
    private Gson gson;//字符转换工具类
    /**
     * May be null: some calls check it and skip, while others call it directly and need it to be
     * set.
     */
    private WebViewJavaScripteCallback jsCallback; // js接口回调监听
    /**
     * Connectivity receiver registered by openNetListen and removed by closeNetListen. It is only
     * read or written inside runnables on the main handler, so those two calls cannot race on it.
     */
    private NetBroadcastReceiver receiver;
    /**
     * The activity seen as ChangeBottomMenuListener; setBottomMenu hands parsed menu models to it.
     */
    private ChangeBottomMenuListener bottomMenuListener;
    /**
     * The activity seen as NetChangeListeners, cast once at construction.
     */
    private NetChangeListeners netChangeListeners;

    /**
     * Both listener casts happen here, so an activity lacking either interface fails with
     * ClassCastException at construction rather than later during a page call.
     */
    public Bridge(Activity context, ViewGroup webview, WebViewJavaScripteCallback jsCallback) {
        this.context = context;
        this.webview = webview;
        this.jsCallback = jsCallback;
        gson = new Gson();
        bottomMenuListener = (ChangeBottomMenuListener) context;
        netChangeListeners = (NetChangeListeners) context;
    }

    /**
     * Stores the text sent by the page as the AppConfig description; openVideo falls back to this
     * text when it gets no title.
     */
    @JavascriptInterface
    public void getDescription(String html) {
        AppConfig.getInstance(context).setDescription(html);
    }

    /**
     * An empty input stores "utf-8". Input without "charset=" is stored whole. Otherwise
     * everything after the first "charset=" is kept, including anything after it: "text/html;
     * charset=gbk" gives "gbk", and "charset=utf-8;x" gives "utf-8;x".
     */
    @JavascriptInterface
    public void getCharset(String html) {
        String charsetStr = "charset=";
        String charset;
        if (TextUtils.isEmpty(html)) {
            charset = "utf-8";
        } else if (html.contains(charsetStr)) {
            charset = html.substring(html.indexOf(charsetStr) + charsetStr.length());
        } else {
            charset = html;
        }
        AppConfig.getInstance(context).setCharset(charset);
    }

    /**
     * 注入完毕的js方法
     */
    @JavascriptInterface
    public void injectOk() {
        // Calls the page's own appFinishiLoad function to signal that injection is finished. The
        // name must match the page's function exactly, or the call does nothing in the page.
        String js = "javascript:appFinishiLoad()";
        JavaScriptUtils.postJsInWebView(context, webview, js);
    }

    /**
     * 分享 json数据回调 webview
     *
     * @param share
     */
    @JavascriptInterface
    public void share(String share) {
        // Sharing is allowed when either switch is on; the tip toast appears only when both are
        // off.
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Malformed JSON throws inside fromJson and lands in the catch, which shows the
                // format-error toast. A null or empty string makes Gson return null, so the field
                // access below throws and ends in the same catch.
                final ShareItem shareItem = gson.fromJson(share, ShareItem.class);
                if (TextUtils.isEmpty(shareItem.content)) {
                    Utils.showToast(context, "分享内容不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(shareItem.title)) {
                    Utils.showToast(context, "分享标题不能为空！");
                    return;
                }
                // The share is handed to the main thread because calls from the page do not arrive
                // on the UI thread.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A platform name is matched case-insensitively against the SHARE_MEDIA
                        // constant names, so "abc" would match a constant ABC. If a platform is
                        // given but nothing matches, nothing is shared and no message appears.
                        // Without a platform, OverrideUrlUtils.share handles the share with type
                        // 0.
                        if (!TextUtils.isEmpty(shareItem.platform)) {
                            for (SHARE_MEDIA shareMedia : SHARE_MEDIA.values()) {
                                if (shareMedia.toString().equalsIgnoreCase(shareItem.platform)) {
                                    ShareManage.getInstance(context).shareByPlatform(shareMedia, shareItem.title
                                            , shareItem.content, shareItem.targetUrl, shareItem.imageurl, 0, shareItem.callbackMethod);
                                    break;
                                }
                            }

                        } else {
                            OverrideUrlUtils.share(context, shareItem, 0);
                        }
                    }
                });

            } catch (Exception e) {
                Utils.showToast(context, "分享数据格式错误！");
            }
        }

    }

    /**
     * Downloads the image at imageurl to a local file, then shares the local copy with share type
     * 1. Only imageurl is required here, unlike share(), which needs content and title.
     */
    @JavascriptInterface
    public void shareImage(String share) {
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Utils.showToast(context, context.getResources().getString(R.string.share_tip));
        } else {
            try {
                final ShareItem shareItem = gson.fromJson(share, ShareItem.class);
                if (TextUtils.isEmpty(shareItem.imageurl)) {
                    Utils.showToast(context, "分享图片不能为空！");
                    return;
                }

                // The target folder is external storage / package name / saveImage/, and every
                // call uses the same file name shareImae.png.
                String path = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + "/saveImage/";
                DownPicUtil.downPic(shareItem.imageurl, path, "shareImae.png", new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(final String savedPath) {
                        // 下载完成后回调处理图片
                        webview.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the download returned no path, the toast is shown but the
                                // share still goes ahead with the original remote URL.
                                if (!TextUtils.isEmpty(savedPath)) {
                                    shareItem.imageurl = savedPath;
                                } else {
                                    Utils.showToast(context, "图片地址有误，请重新尝试！");
                                }
                                OverrideUrlUtils.share(context, shareItem, 1);
                            }
                        });

                    }

                    // The list callback is left empty; this call relies on getDownPath.
                    @Override
                    public void onDownPath(List<String> filesPath) {

                    }
                });
            } catch (Exception e) {
                Utils.showToast(context, "分享数据格式错误！");
            }
        }
    }

    /**
     * 裁剪分享
     *
     * @param share
     */
    @JavascriptInterface
    public void shareCutImage(String share) {
        // No parsing happens here. The raw string is wrapped in an EventBus message flagged
        // "shareCutImage" under the key "data", and whichever subscriber handles that flag does
        // the work.
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Utils.showToast(context, context.getResources().getString(R.string.share_tip));
        } else {
            EventBusMessage<String, String> msg = new EventBusMessage<>();
            Map<String, String> data = new HashMap<>();
            msg.flag = "shareCutImage";
            data.put("data", share);
            msg.setMapData(data);
            EventBus.getDefault().post(msg);
        }

    }

    /**
     * 多张图分享
     *
     * @param images
     */
    @JavascriptInterface
    public void shareMultiImage(String images, String description) {
        // Unlike the other share calls, only isShare enables this one.
        if (!AppConfig.getInstance(context).isShare) {
            Utils.showToast(context, "请先开启分享功能!");
            return;
        }

        // Both the comma-separated URL list and the description are required; empty input returns
        // without a message.
        if (TextUtils.isEmpty(images) || TextUtils.isEmpty(description)) {
            return;
        }
        //分割字符
        String[] imageURls = images.split(",");
        // Between one and ten URLs are accepted. "a.png,b.png" gives 2, and "a.png," gives 1
        // because split drops trailing empty pieces. "a,,b" gives 3, including one empty entry.
        if (imageURls.length < 1 || imageURls.length > 10) {
            return;
        }

        String cachePath = Constants.CACHE_PATH;

        // The list callback receives the local paths of the downloaded images; the single-path
        // callback only logs.
        DownPicUtil.DownFinishListener listener = new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(String savedPath) {
                L.e(savedPath);
            }

            @Override
            public void onDownPath(final List<String> filesPath) {
                //图片下载完成
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty path list is reported as a download failure. Otherwise all
                        // local paths go to the multi-image share together with the description.
                        if (filesPath.isEmpty()) {
                            Utils.showToast(context, "图片下载失败");
                            return;
                        }
                        if (filesPath.size() < 1) {
                            Utils.showToast(context, "可支持分享图片必须大于1");
                        } else {
                            ShareManage.sharePicsToWXFriendCircle(context, description, filesPath);
                        }
                    }
                });
            }
        };

        // loadPics downloads every URL into Constants.CACHE_PATH and reports through the listener
        // above.
        DownPicUtil.loadPics(imageURls, cachePath, listener);
    }

    @JavascriptInterface
    public void shareImageByPlatform(final String platform, String imageUrl, final String callback) {

        // Same gating as share(): either switch is enough.
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
        } else {
            // Platform, image URL and callback name are all required. Missing any of them returns
            // with no message, and the callback name is later passed to ShareManage along with the
            // downloaded path.
            if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(callback)) {
                return;
            }

            // The image is saved as shareImae.png under Constants.CACHE_PATH, the same file name
            // that shareImage uses in a different folder.
            DownPicUtil.downPic(imageUrl, com.telvolio.webapp.commons.Constants.CACHE_PATH, "shareImae.png", new DownPicUtil.DownFinishListener() {
                @Override
                public void getDownPath(final String savedPath) {
                    // 下载完成后回调处理图片
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            // The platform is matched case-insensitively against the SHARE_MEDIA
                            // names, and the share goes out with a blank title, empty content, no
                            // target URL and type 1. If no constant matches, nothing happens. If
                            // there is no saved path, only the toast is shown.
                            if (!TextUtils.isEmpty(savedPath)) {
                                for (SHARE_MEDIA shareMedia : SHARE_MEDIA.values()) {
                                    if (shareMedia.toString().equalsIgnoreCase(platform)) {
                                        ShareManage.getInstance(context).shareByPlatform(shareMedia, " ", ""
                                                , null, savedPath, 1, callback);
                                        return;
                                    }
                                }

                            } else {
                                Utils.showToast(context, "图片地址有误，请重新尝试！");
                            }
                        }
                    });
                }

                @Override
                public void onDownPath(List<String> filesPath) {

                }
            });
        }
    }

    /**
     * 支付（微信或支付宝）
     */
    @JavascriptInterface
    public void pay(String order, String paytype, String callback) {
        // Every check runs before anything is sent. An empty order, an empty pay type, a pay type
        // other than the two accepted literals, or an empty callback each stops the call with a
        // toast; any exception shows the format-error toast.
        try {
            if (TextUtils.isEmpty(order)) {
                Utils.showToast(context, "订单数据不能为空!");
                return;
            }

            if (TextUtils.isEmpty(paytype)) {
                Utils.showToast(context, "请输入支付类型!");
                return;
            }
            // The match is exact and case-sensitive, so a lower-case pay type is rejected as
            // unrecognised.
            if (!("WEIXIN".equals(paytype) || "ALIPAY".equals(paytype))) {
                Utils.showToast(context, "未识别的支付类型!");
                return;
            }
            PayModel payModel = new PayModel(paytype, order, callback);
            if (TextUtils.isEmpty(payModel.getPaytype())) {
                Utils.showToast(context, "支付类型不能为空！");
                return;
            }
            // A callback name is required here; it travels inside the PayModel to
            // OverrideUrlUtils.pay together with the view.
            if (TextUtils.isEmpty(payModel.getCallbackMethod())) {
                Utils.showToast(context, "支付完成之后回调方法不能为空！");
                return;
            }
            OverrideUrlUtils.pay(context, webview, payModel);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "支付数据格式错误！");
        }
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(String loginStr) {
        // The JSON is parsed into a LoginItem. Malformed JSON, or a null string that Gson turns
        // into a null item, ends in the catch with the format-error toast.
        try {
            final LoginItem loginItem = gson.fromJson(loginStr, LoginItem.class);
            if (TextUtils.isEmpty(loginItem.platform)) {
                Utils.showToast(context, "登录平台不能为空！");
                return;
            }
            // At least one of forwardurl and callbackMethod must be set; either one alone is
            // enough.
            if (TextUtils.isEmpty(loginItem.forwardurl) && TextUtils.isEmpty(loginItem.callbackMethod)) {
                Utils.showToast(context, "登录成功后跳转地址与登录成功后回调的js函数不能同时为空！");
                return;
            }
            // The login is posted through the view so that OverrideUrlUtils.login runs on the UI
            // thread.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    OverrideUrlUtils.login(context, webview, loginItem);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "登录数据格式错误！");
        }
    }

    /**
     * 打开扫一扫
     *
     * @param type 是否直接回调callback
     */

    @JavascriptInterface
    public void qrcoder(String type, String cb) {
        // When enabled, scan state is written to shared statics before the scan starts.
        // QRCODE_TYPE is reset to 0, and controlQRCodeResult is replaced only when type is
        // non-empty, so an empty type keeps whatever an earlier call stored. The callback name
        // goes to AppConfig.qrCallback.
        if (!AppConfig.getInstance(context).isQRCode) {
            Utils.showToast(context, "您没有开通扫一扫功能哦!");

        } else {

            //设置扫码状态
            Constants.QRCODE_TYPE = 0;
            if (!TextUtils.isEmpty(type)) {
                Constants.controlQRCodeResult = type;
            }
            //扫码结果回调
            AppConfig.getInstance(context).qrCallback = cb;
            // The same callback name is also passed directly to
            // OverrideUrlUtils.qrcoderWithCallback.
            OverrideUrlUtils.qrcoderWithCallback(context, cb);
        }
    }

    /**
     * 指定跳转地址
     *
     * @param type
     */
    @JavascriptInterface
    public void qrcoderWithCallback(String type) {
        //设置扫码状态
        Constants.QRCODE_TYPE = 0;
        // Same state setup as qrcoder, but with no feature check and no AppConfig callback; a null
        // callback is passed on.
        if (!TextUtils.isEmpty(type)) {
            Constants.controlQRCodeResult = type;
        }
        OverrideUrlUtils.qrcoderWithCallback(context, null);
    }


    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void cleanCache() {
        // Delegates to OverrideUrlUtils.cleanCache with both the activity and the view; no reply
        // is sent to the page.
        OverrideUrlUtils.cleanCache(context, webview);
    }

    @JavascriptInterface
    public String getBuild() {
        // This call returns its value straight to JavaScript instead of through a callback; the
        // value is the inside_version_code string resource.
        return context.getResources().getString(R.string.inside_version_code);
    }


    /**
     * The orientation string is forwarded unchanged to the activity callback. An empty string or a
     * null callback is ignored silently, while a disabled switch shows a toast.
     */
    @JavascriptInterface
    public void setScreenOrientation(String orientation) {
        //是否开通此功能
        if (AppConfig.getInstance(context).isJsScreen) {
            if (!TextUtils.isEmpty(orientation)) {
                if (jsCallback != null) {
                    jsCallback.onCreenOrientation(orientation);
                }
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 唤醒其他浏览器
     *
     * @param intentUrl
     */
    @JavascriptInterface
    public void awakeOtherWebview(String intentUrl) {
        //是否开通此功能
        if (!AppConfig.getInstance(context).isBrowser) {
            Utils.showToast(context, "您没有开通此功能哦");
        } else {
            // The URL is forwarded unchanged to the activity callback, even when it is empty.
            if (jsCallback != null) {
                jsCallback.onAwakeOtherBrowser(intentUrl);
            }

        }

    }

    /**
     * 控制顶部栏隐藏与显示
     */
    @JavascriptInterface
    public void controllNavigateLayout(String flag, String isLong) {
        //是否开通此功能
        if (!AppConfig.getInstance(context).isNav) {
            // Both the general isNav switch and the JavaScript-specific isJsNavigator switch must
            // be on; a missing one shows the same toast either way.
            Utils.showToast(context, "您没有开通此功能哦");
        } else {
            if (!AppConfig.getInstance(context).isJsNavigator) {
                Utils.showToast(context, "您没有开通此功能哦");
            } else {
                if (jsCallback != null) {
                    // When isLong is "1", the flag is also kept in the static
                    // Constants.IS_LONG_NAVIGATE before the bar changes. Any other isLong value
                    // changes the bar without storing the flag.
                    if (isLong.equals("1")) {
                        Constants.IS_LONG_NAVIGATE = flag;
                    }
                    jsCallback.controlNavigatorLayout(flag);
                }
            }


        }

    }

    /**
     * 控制底部栏隐藏与显示
     *
     * @param flag
     * @param isLong
     */
    @JavascriptInterface
    public void controlBottomTabLayout(String flag, String isLong) {
        //是否开通此功能
        if (!AppConfig.getInstance(context).isBottomMenu) {
            // Needs both isBottomMenu and isJsBottomTab, the same two-switch pattern as the
            // navigation bar.
            Utils.showToast(context, "您没有开通此功能哦");
        } else {
            if (!AppConfig.getInstance(context).isJsBottomTab) {
                Utils.showToast(context, "您没有开通此功能哦");
            } else {
                if (jsCallback != null) {
                    // IS_LONG_BOTTOM is stored only when isLong is "1"; the change is forwarded
                    // with true as its first argument.
                    if (isLong.equals("1")) {
                        Constants.IS_LONG_BOTTOM = flag;
                    }
                    jsCallback.controlBottomTabLayout(true, flag);
                }
            }
        }

    }


    /**
     * 侧边栏显示
     */
    @JavascriptInterface
    public void controlLeftMenuLayout(String state) {
        // Needs both isLeftMenu and isjsLeftMenu; the state string is then forwarded unchanged.
        if (!AppConfig.getInstance(context).isLeftMenu) {
            Utils.showToast(context, "您没有开通此功能哦");
        } else {
            if (!AppConfig.getInstance(context).isjsLeftMenu) {
                Utils.showToast(context, "您没有开通此功能哦");
            } else {
                if (jsCallback != null) {
                    jsCallback.controlLeftMenuLayout(state);
                }
            }
        }
    }


    /**
     * 复制当前链接到粘贴板
     */
    @JavascriptInterface
    public void copyUrlToClipboard() {
        // The current URL is read inside runnables posted to the view because WebView getters
        // belong on the UI thread. The two branches differ only in which browser class the view is
        // cast to.
        if (Utils.isLocalWebview(context)) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context,((LocalBrowser) webview).getUrl());
                }
            });
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context, ((X5Browser) webview).getUrl());
                }
            });
        }
        // The success toast is shown at once, before the posted copy has run.
        Utils.showToast(context, "复制成功!");
    }

    /**
     * 复制文本到剪切板
     *
     * @param text
     */
    @JavascriptInterface
    public void copyText(String text) {
        // Copies the given text as it is through Utils.clipboardManager, with no feature switch
        // and no reply.
        Utils.clipboardManager(context, text);
    }

    /**
     * 获取设备唯一标识IMEI
     *
     * @param callback
     */
    @JavascriptInterface
    public void getDeviceIdentifier(String callback) {
        if (!AppConfig.getInstance(context).isImei) {
            Utils.showToast(context, "您没有开通此功能哦");
        } else {
            // The callback name is stored before the permission check, so it is recorded on every
            // path, including the paths that only request permission or show the settings dialog
            // and send no reply here.
            AppConfig.getInstance(context).setCallbackPhoneState(callback);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The "permisson_phone_state" preference records whether the permission was asked
                // for before; an empty value means this is the first time.
                String stateKey = (String) SPUtils.get(context, "permisson_phone_state", "");
                // A request is made on the first ask, or when the system says a rationale should
                // be shown. When neither holds, as after a permanent denial, the system would not
                // show its dialog again, so the user is pointed to the app's settings page
                // instead.
                if (TextUtils.isEmpty(stateKey) || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE)) {
                    if (TextUtils.isEmpty(stateKey)) {
                        // The marker is written once; later calls see "1" and rely on the
                        // rationale check.
                        SPUtils.put(context, "permisson_phone_state", "1");
                    }
                    // The activity is cast to MainActivity, so this path works only in that
                    // activity; the result comes back with request code
                    // Constants.permission_phone_state_request.
                    ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, Constants.permission_phone_state_request);
                } else {
                    // 提示用户到应用设置中开启电话权限
                    new AlertDialog.Builder(context)
                            .setMessage("需要您开启电话权限!")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details page in system settings; the return
                                    // is delivered to MainActivity with code
                                    // Constants.permission_phone_state.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    ((MainActivity) context).startActivityForResult(intent, Constants.permission_phone_state);
                                }
                            })
                            .create().show();
                }
            } else {
                // With the permission already granted, the identifier is read and sent back at
                // once through the callback name.
                String imei = Utils.getIMEI(context);
                String javascript = JavaScriptUtils.callbackFunction(callback, imei);
                JavaScriptUtils.postJsInWebView(context, webview, javascript);
            }

        }
    }

    /**
     * 注册推送
     *
     * @param token
     */
    @JavascriptInterface
    public void registerPush(String token) {
        // The token is used as the JPush alias. Empty tokens are ignored, and the result code is
        // only logged, so the page gets no reply.
        if (!TextUtils.isEmpty(token)) {
            try {
                JPushInterface.setAlias(context, token, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Log.d("browser", "gotResult: " + code + "-----" + alias + "----");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册推送Tag
     *
     * @param tags     单独tag,或者tag组
     * @param callback 添加tag后回调给js的方法
     */
    @JavascriptInterface
    public void registerPushTag(String tags, String callback) {
        // Requires the isPushTag switch; otherwise a toast is shown.
        if (!AppConfig.getInstance(context).isPushTag) {
            Utils.showToast(context, "您没有开通此功能！");
            return;
        }
        // Returns silently only when both arguments are empty; with just one empty, the model
        // checks below show a toast.
        if (TextUtils.isEmpty(tags) && TextUtils.isEmpty(callback)) {
            return;
        }
        //分割字符
        String[] tag = TextUtils.isEmpty(tags) ? new String[0] : tags.split(",");
        if (tag.length < 0) {
            return;
        }
        try {
            ArrayList<String> listTags = new ArrayList<>();
            for (String item : tag) {
                listTags.add(item);
            }
            // TagPushModel carries the tag list and callback name to OverrideUrlUtils.setTag,
            // which also receives the view.
            TagPushModel model = new TagPushModel(listTags, callback);
            if (model.getTag() == null || model.getTag().size() == 0) {
                Utils.showToast(context,"至少添加一个Tag");
                return;
            }
            if (TextUtils.isEmpty(model.getCallbackMethod())) {
                Utils.showToast(context,"请添加回调方法");
                return;
            }
            OverrideUrlUtils.setTag(context, webview, model);

        } catch (Exception e) {
            Utils.showToast(context,"数据格式错误");
        }

    }

    /**
     * 获取当前位置信息
     *
     * @param callback
     */
    @JavascriptInterface
    public void getLocation(String callback) {
        // Same permission pattern as getDeviceIdentifier, using the fine-location permission and
        // the "permission_location_ley" marker. When the switch is off, nothing happens and no
        // toast is shown.
        if (AppConfig.getInstance(context).isLocation) {
            // Stored before the permission branch, so it is recorded on every path.
            AppConfig.getInstance(context).setCallbackLocation(callback);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String locationKey = (String) SPUtils.get(context, "permission_location_ley", "");
                if (TextUtils.isEmpty(locationKey) || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (TextUtils.isEmpty(locationKey)) {
                        SPUtils.put(context, "permission_location_ley", "1");
                    }
                    ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.permission_location_request);
                } else {
                    // 提示用户到应用设置中开启定位权限
                    new AlertDialog.Builder(context)
                            .setMessage("需要您开启定位权限!")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    ((MainActivity) context).startActivityForResult(intent, Constants.permission_location);
                                }
                            })
                            .create().show();

                }
            } else {
                // With the permission granted, the activity callback produces the location reply;
                // this path needs jsCallback to be set.
                jsCallback.getLocationResult(callback);
            }
        }
    }

    /**
     * 监听html中是否存在图片
     *
     * @param img
     */
    @JavascriptInterface
    public void readImageUrl(String img) {
        //接收后提添加到集合
        AppConfig.getInstance(context).getListimg().add(img);

    }

    /**
     * The src argument is not read. The image URL comes from the view's last hit-test result, and
     * only an IMAGE_TYPE hit with a non-empty extra is forwarded to onImageClick, on the main
     * thread.
     */
    @JavascriptInterface
    public void openImage(final String src) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String imageUrl = null;
                // Each engine has its own HitTestResult constants, so the type is compared with
                // the IMAGE_TYPE of the matching class.
                if (Utils.isLocalWebview(context)) {
                    int type = ((LocalBrowser) webview).getHitTestResult().getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        imageUrl = ((LocalBrowser) webview).getHitTestResult().getExtra();
                    }
                } else {
                    int type = ((X5Browser) webview).getHitTestResult().getType();
                    if (type == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                        imageUrl = ((X5Browser) webview).getHitTestResult().getExtra();

                    }
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    jsCallback.onImageClick(imageUrl);
                }
            }
        });

    }

    /**
     * 控制nav的左侧button
     *
     * @param operator
     * @param image
     */
    @JavascriptInterface
    public void ctrlNavLeftBtnFun(String operator, String image) {
        // Forwards both strings unchanged to the activity callback, with no feature switch or
        // checks.
        jsCallback.controlNavLeftMenu(operator, image);
    }

    /**
     * 控制nav的右侧button
     *
     * @param operator
     * @param image
     */
    @JavascriptInterface
    public void ctrlNavRightBtnFun(String operator, String image) {
        // Same as the left button, for the right side of the bar.
        jsCallback.controlNavRightMenu(operator, image);
    }

    /**
     * 指纹功能，结果回调给js
     */
    @JavascriptInterface
    public void fingerprint(String callback) {
        // The fingerprint flow and its reply to the callback are left entirely to the activity
        // callback.
        jsCallback.onFingerprint(callback);
    }

    /**
     * 判断是否安装指定应用并处理回调,如果安装了，则回调给js{code:1,app:包名};如果没有回调给js{code:0,app:包名}。
     *
     * @param callbackMethod
     * @param packageName
     */
    @JavascriptInterface
    public void checkAppInstalled(String callbackMethod, String packageName) {
        // An empty package name gives no reply. Otherwise the reply text is {code:1,app:<package>}
        // or the same with code 0, for example {code:0,app:com.example.x}, with the package
        // inserted unquoted.
        if (!TextUtils.isEmpty(packageName)) {
            String result;
            if (Utils.isPkgInstalled(context, packageName)) {
                result = "{code:1,app:" + packageName + "}";
            } else {
                result = "{code:0,app:" + packageName + "}";
            }
            String javascript = JavaScriptUtils.callbackFunction(callbackMethod, result);
            JavaScriptUtils.postJsInWebView(context, webview, javascript);
        }
    }

    /**
     * 传入需要打开的应用包名
     *
     * @param packageName
     * @param callback
     */
    @JavascriptInterface
    public void openApp(String packageName, String callback) {
        // Does nothing unless isCheckAppInstall is on. The next guard drops empty names, packages
        // that are not installed and this app's own package, all without a reply.
        if (!AppConfig.getInstance(context).isCheckAppInstall) {
            return;
        }
        if (TextUtils.isEmpty(packageName) || !Utils.isPkgInstalled(context, packageName) || context.getPackageName().equals(packageName)) {
            return;
        }
        String state;
        if (Utils.isPkgInstalled(context, packageName)) {
            Utils.awakeOtherApp(context, packageName);
            state = "1";
        } else {
            state = "0";
        }
        // For an installed package com.example.x that was launched, this is
        // {code:1,app:com.example.x}.
        String result = "{code:" + state + ",app:" + packageName + "}";

        String javascript = JavaScriptUtils.callbackFunction(callback, result);
        JavaScriptUtils.postJsInWebView(context, webview, javascript);
    }

    /**
     * 获取Wi-Fi名称
     *
     * @param callback
     */

    @JavascriptInterface
    public void getWifiSSID(String callback) {
        // The reply is built by hand so the Wi-Fi name can go through quoteJsString. A name
        // reported with enclosing double quotes, such as "Home", reaches the page as
        // callback('Home');.
        if (AppConfig.getInstance(context).is_ssid) {
            String wifiName = Utils.getWifiName(context);
            String javascript = "javascript:" + callback + "(" + quoteJsString(wifiName) + ");";
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(javascript);
            } else {
                ((X5Browser) webview).postJs(javascript);
            }
        } else {
            Utils.showToast(context, "请开启获取wifi名称权限");
        }
    }

    /**
     * 将文本转换为js字符串字面量
     */
    private static String quoteJsString(String value) {
        // A null name becomes the bare JavaScript null, not a quoted string.
        if (value == null) {
            return "null";
        }
        String text = value;
        // One pair of enclosing double quotes is removed first, so a value written as "Home" with
        // quotes becomes Home. A value one character long is never stripped.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        // Backslash is escaped first so the backslashes added by the later replacements are not
        // doubled. Single quotes, double quotes, newline and carriage return get backslash
        // escapes, and the percent sign becomes \x25. The result is one single-quoted literal with
        // no raw quote, line break or percent sign: it's becomes 'it\'s'.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25") + "'";
    }

    /**
     * 设置亮度
     *
     * @param value    亮度值
     * @param isSystem 为1时修改系统亮度
     */
    @JavascriptInterface
    public void setBrightness(final String value, String isSystem) {
        // Requires the isBrightness switch and both arguments. When isSystem is "1" the system
        // setting is written through setSystemBrightness; any other non-empty value sets the
        // brightness through Utils.setScreenBrightness on the main thread.
        if (AppConfig.getInstance(context).isBrightness && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(isSystem)) {
            if (isSystem.equals("1")) {
                setSystemBrightness(value);
            } else {
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setScreenBrightness(context, value);
                    }
                });
            }
        }
    }

    /**
     * 修改状态栏颜色
     *
     * @param color
     */
    @JavascriptInterface
    public void navbarColor(String color) {
        // Accepts any string that starts with "#" and is at most seven characters long, such as
        // "#FF8800" or "#F80". "#FF8800CC", nine characters, is dropped without a message, and the
        // characters after "#" are not checked here.
        if (!TextUtils.isEmpty(color)) {
            if (color.startsWith("#") && color.length() <= 7) {
                jsCallback.onSetStateBarColor(color);
            }
        }
    }

    @JavascriptInterface
    public void tabbarColor(String color) {
        // Same colour rule as navbarColor, forwarded to onTabBarColor.
        if (!TextUtils.isEmpty(color)) {
            if (color.startsWith("#") && color.length() <= 7) {
                jsCallback.onTabBarColor(color);
            }
        }
    }

    /**
     * 隐藏状态栏
     *
     * @param state 状态
     */
    @JavascriptInterface
    public void hideStateBar(String state) {
        // The state string is passed on unchanged; jsCallback must be set.
        jsCallback.onHideState(state);
    }

    /**
     * 获取剪切板文字
     *
     * @param callback js回调方法
     */
    @JavascriptInterface
    public void getClipboardText(String callback) {
        // No reply is sent when the clipboard service or the primary clip is missing.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        StringBuilder clipboardBuff = new StringBuilder();
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null) {
                // Each clip item becomes its own single-quoted argument, and the items are joined
                // by commas. Items a and b'c give callback('a','b\'c'), while a clip with zero
                // items gives callback().
                for (int i = 0; i < primaryClip.getItemCount(); i++) {

                    ClipData.Item itemAt = primaryClip.getItemAt(i);

                    clipboardBuff.append("'");
                    // 转义后放入js字符串，防止剪切板内容注入脚本
                    clipboardBuff.append(itemAt.coerceToText(context).toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r"));
                    clipboardBuff.append("'");
                    // A comma is added after every item except the last.
                    if (i < primaryClip.getItemCount() - 1) {
                        clipboardBuff.append(",");
                    }
                }
                String javascript = "javascript:" + callback + "(" + clipboardBuff.toString() + ")";
                if (Utils.isLocalWebview(context)) {
                    ((LocalBrowser) webview).postJs(javascript);
                } else {
                    ((X5Browser) webview).postJs(javascript);
                }
            }
        }
    }


    /**
     * Measures only the app's internal cache directory. The reply is the readable size string from
     * Formatter, such as '1.5 MB', wrapped in single quotes.
     */
    @JavascriptInterface
    public void getCacheSize(String callback) {
        File cacheDir = context.getCacheDir();
        //得到缓存大小long
        long directoryLength = Utils.getDirectoryLength(cacheDir);
        //格式转换
        String fileSize = Formatter.formatFileSize(context, directoryLength);
        //1、判断webview是哪一种
        String javascript = "javascript:" + callback + "('" + fileSize + "')";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(javascript);
        } else {
            ((X5Browser) webview).postJs(javascript);
        }
    }

    /**
     * 获取声音音量
     *
     * @param callback
     */
    @JavascriptInterface
    public void getVolume(String callback) {
        // Replies with the value from Utils.getSysAudio as a quoted string, for example
        // callback('5').
        int sysAudio = Utils.getSysAudio(context);
        //1、判断webview是哪一种
        String javascript = "javascript:" + callback + "('" + sysAudio + "')";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(javascript);
        } else {
            ((X5Browser) webview).postJs(javascript);
        }
    }

    /**
     * 设置系统声音音量
     *
     * @param volume ：公式，float值*音量的最大值以int赋值
     */
    @JavascriptInterface
    public void setVolume(String volume) {
        // Empty, non-numeric and negative inputs all return without changing the volume.
        if (TextUtils.isEmpty(volume)) {
            return;
        }
        float volumeFloat;
        try {
            volumeFloat = Float.parseFloat(volume);
            if (volumeFloat < 0) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // The float is a fraction of the stream maximum and is truncated. With a maximum of 7,
        // "0.5" gives (int) 3.5 = 3, and "1" gives 7.
        int adjustVolume = (int) (max * volumeFloat);
        // FLAG_SHOW_UI makes the system show its volume panel while the level changes.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, adjustVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 获取当前应用程序的音量
     *
     * @param callback
     */
    @JavascriptInterface
    public void getMusicVolume(String callback) {
        // Reads the media volume level through Utils and replies with it as text.
        int musicVolume = Utils.getMusicVolume(context);

        String js = JavaScriptUtils.callbackFunction(callback, musicVolume + "");
        JavaScriptUtils.postJsInWebView(context, webview, js);
    }

    /**
     * 设置当前应用程序的音量
     *
     * @param volume
     */
    @JavascriptInterface
    public void setMusicVolume(String volume) {
        // Same input rules as setVolume, but applied to the music stream.
        if (TextUtils.isEmpty(volume)) {
            return;
        }

        float volumeFloat;
        try {
            volumeFloat = Float.parseFloat(volume);
            if (volumeFloat < 0) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Same truncation as setVolume: with a maximum of 15, "0.2" gives (int) 3.0 = 3.
        int adjustVolume = (int) (max * volumeFloat);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 手机响铃设置，如微信提示音
     */
    @JavascriptInterface
    public void msgRing() {
        // Plays the default notification sound once through the application context; no feature
        // switch applies.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        rt.play();
    }


    /**
     * 检查百度地图是否安装
     */
    @JavascriptInterface
    public void checkBDMap(String callback) {
        // Without a callback nothing is done. The reply is {code:1,mapType:BDMap} when the package
        // checked below is installed, otherwise code 0.
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        String result = "0";
        if (Utils.isPkgInstalled(context, "com.baidu.BaiduMap")) {
            result = "1";
        }
        String value = "{code:" + result + ",mapType:BDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 打开百度地图
     */
    @JavascriptInterface
    public void openBDMap(String callback) {
        // No install check is made here: the map URI is launched directly, and a launch failure,
        // for example when no app handles the URI, is caught and reported as code 0.
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        String result = "0";
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/"));
            context.startActivity(intent);
            result = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = "{code:" + result + ",mapType:BDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 导航百度地图
     *
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @param callbackMethod
     */
    @JavascriptInterface
    public void navBDMap(String startlat, String startlon, String endlat, String endlon, String callbackMethod) {
        // Either jsCallNativeNav or isLocation is enough; the call is refused only when both are
        // off.
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        // All four coordinates are required; any empty one returns with no reply.
        if (TextUtils.isEmpty(startlat) || TextUtils.isEmpty(startlon) || TextUtils.isEmpty(endlat) || TextUtils.isEmpty(endlon)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.baidu.BaiduMap")) {
            // Coordinates are inserted as given, so "39.9" and "116.4" appear as
            // latlng:39.9,116.4. The route requests driving mode with gcj02 coordinates.
            String navi = "baidumap://map/direction?origin=latlng:" + startlat + "," + startlon + "|name=出发地&destination=latlng:" + endlat + "," + endlon + "|name=目的地&mode=driving&coord_type=gcj02";
            // This map is opened by making the page navigate to the URI through location.href, not
            // by starting an Intent.
            String javascript = "javascript:location.href='" + navi + "'";
            if (Utils.isLocalWebview(context)) {
                ((LocalBrowser) webview).postJs(javascript);
            } else {
                ((X5Browser) webview).postJs(javascript);
            }
            // Code 1 means the navigation script was posted, not that the map actually opened.
            result = 1;
        }
        String value = "{code:" + result + ",mapType:BDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, value));
    }

    /**
     * 检查高德地图
     */
    @JavascriptInterface
    public void checkGDMap(String callback) {
        // Same pattern as checkBDMap for the package below, tagged GDMap.
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        String result = "0";
        if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
            result = "1";
        }
        String value = "{code:" + result + ",mapType:GDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 打开高德地图
     */
    @JavascriptInterface
    public void openGDMap(String callbackMethod) {
        // Unlike openBDMap, the package is checked first and the Intent is bound to it, so code 0
        // means the package is not installed.
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        int result = 0;

        if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A fixed traffic-view URI with fixed values; the caller supplies no location here.
            intent.setData(Uri.parse("androidamap://showTraffic?sourceApplication=softname&poiid=BGVIS1&lat=36.2&lon=116.1&level=10&dev=0"));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
            result = 1;
        }

        String value = "{code:" + result + ",mapType:GDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, value));
    }

    /**
     * 导航高德地图
     *
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @param callbackMethod
     */
    @JavascriptInterface
    public void navGDMap(String startlat, String startlon, String endlat, String endlon, String callbackMethod) {
        // Same gate as navBDMap: either switch is enough.
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (TextUtils.isEmpty(startlat) || TextUtils.isEmpty(startlon) || TextUtils.isEmpty(endlat) || TextUtils.isEmpty(endlon)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            // Start and end coordinates are inserted as given, alongside fixed point names and
            // ids.
            String navi = "amapuri://route/plan/?sid=BGVIS1&slat=" + startlat + "&slon=" + startlon + "&sname=起点&did=BGVIS2&dlat=" + endlat + "&dlon=" + endlon + "&dname=终点&dev=0&t=0";
            intent.setData(Uri.parse(navi));
            context.startActivity(intent);
            result = 1;
        }
        String value = "{code:" + result + ",mapType:GDMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, value));
    }

    /**
     * 检查谷歌地图
     */
    @JavascriptInterface
    public void checkGGMap(String callback) {
        // Same pattern as checkBDMap for the package below, tagged GGMap.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        String result = "0";
        if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
            result = "1";
        }
        String value = "{code:" + result + ",mapType:GGMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 打开谷歌地图
     */
    @JavascriptInterface
    public void openGGMap(String callbackMethod) {
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }

        int result = 0;
        if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
            // This Intent carries only the action and the package, with no data.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.google.android.apps.maps");
            context.startActivity(i);
            result = 1;
        }

        String value = "{code:" + result + ",mapType:GGMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, value));
    }

    /**
     * 导航谷歌地图
     *
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @param callbackMethod
     */
    @JavascriptInterface
    public void navGGMap(String startlat, String startlon, String endlat, String endlon, String callbackMethod) {
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (TextUtils.isEmpty(startlat) || TextUtils.isEmpty(startlon) || TextUtils.isEmpty(endlat) || TextUtils.isEmpty(endlon)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
            // Builds a walking-directions URL from the four coordinates and sends it to the map
            // package named below.
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=" + startlat + "," + startlon + "&daddr=" + endlat + "," + endlon + "&mode=walking&sensor=false");
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            navigationIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(navigationIntent);
            result = 1;
        }

        String value = "{code:" + result + ",mapType:GGMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, value));
    }

    /**
     * 检查腾讯地图
     *
     * @param callback
     */
    @JavascriptInterface
    public void checkTXMap(String callback) {
        // Same pattern as checkBDMap for the package below, tagged TXMap.
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        String result = "0";
        if (Utils.isPkgInstalled(context, "com.tencent.map")) {
            result = "1";
        }
        String value = "{code:" + result + ",mapType:TXMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 打开腾讯地图
     *
     * @param callback
     */
    @JavascriptInterface
    public void openTXMap(String callback) {
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }

        int result = 0;
        // The install check decides the code, which is set before the launch; the Intent names no
        // package, so any app handling the scheme may open it.
        if (Utils.isPkgInstalled(context, "com.tencent.map")) {
            result = 1;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/"));
            context.startActivity(intent);
        }

        String value = "{code:" + result + ",mapType:TXMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callback, value));
    }

    /**
     * 导航腾讯地图
     *
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @param callbackMethod
     */
    @JavascriptInterface
    public void navTXMap(String startlat, String startlon, String endlat, String endlon, String callbackMethod) {
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (TextUtils.isEmpty(startlat) || TextUtils.isEmpty(startlon) || TextUtils.isEmpty(endlat) || TextUtils.isEmpty(endlon)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A driving route plan from the start coordinates to the end coordinates, with fixed
            // point names.
            String navi = "qqmap://map/routeplan?type=drive&from=起点&fromcoord=" + startlat + "," + startlon + "&to=终点&tocoord=" + endlat + "," + endlon + "&policy=0&referer=myapp";
            intent.setData(Uri.parse(navi));
            context.startActivity(intent);
            result = 1;
        }
        String resultJson = "{code:" + result + ",mapType:TXMap}";
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.callbackFunction(callbackMethod, resultJson));
    }

    /**
     * 检查地图
     *
     * @param callbackMethod
     * @param mapType
     */
    @JavascriptInterface
    public void checkMap(String callbackMethod, String mapType) {
        // Dispatches on the exact, case-sensitive names GDMap, GGMap, TXMap and BDMap; any other
        // name gives no reply and no toast.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                checkGDMap(callbackMethod);
                break;
            case "GGMap":
                checkGGMap(callbackMethod);
                break;
            case "TXMap":
                checkTXMap(callbackMethod);
                break;
            case "BDMap":
                checkBDMap(callbackMethod);
                break;
        }
    }

    /**
     * 打开地图
     *
     * @param callbackMethod
     * @param mapType
     */
    @JavascriptInterface
    public void openMap(String callbackMethod, String mapType) {
        // Same dispatch rule as checkMap, but to the open calls, each of which applies its own
        // isLocation check.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                openGDMap(callbackMethod);
                break;
            case "GGMap":
                openGGMap(callbackMethod);
                break;
            case "TXMap":
                openTXMap(callbackMethod);
                break;
            case "BDMap":
                openBDMap(callbackMethod);
                break;
        }
    }

    /**
     * 导航地图
     *
     * @param startlat
     * @param startlon
     * @param endlat
     * @param endlon
     * @param callbackMethod
     * @param mapType
     */
    @JavascriptInterface
    public void navMap(String startlat, String startlon, String endlat, String endlon, String callbackMethod, String mapType) {
        // Same dispatch rule as checkMap; each navigation call then checks its switches and the
        // four coordinates itself.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                navGDMap(startlat, startlon, endlat, endlon, callbackMethod);
                break;
            case "GGMap":
                navGGMap(startlat, startlon, endlat, endlon, callbackMethod);
                break;
            case "TXMap":
                navTXMap(startlat, startlon, endlat, endlon, callbackMethod);
                break;
            case "BDMap":
                navBDMap(startlat, startlon, endlat, endlon, callbackMethod);
                break;
        }
    }

    /**
     * 检查微信
     *
     * @param callback 回调方法
     */
    @JavascriptInterface
    public void checkWX(String callback) {
        // Replies with a bare number, 1 or 0, rather than the {code:...} text used by the map
        // checks, for example callback(1);.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.tencent.mm")) {
            result = 1;
        }
        String javascript = "javascript:" + callback + "(" + result + ");";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(javascript);
        } else {
            ((X5Browser) webview).postJs(javascript);
        }
    }

    /**
     * 检查支付宝
     *
     * @param callback 回调方法
     */
    @JavascriptInterface
    public void checkZFB(String callback) {
        // Same bare-number reply as checkWX, for the package checked below.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        int result = 0;
        if (Utils.isPkgInstalled(context, "com.eg.android.AlipayGphone")) {
            result = 1;
        }
        String javascript = "javascript:" + callback + "(" + result + ");";
        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(javascript);
        } else {
            ((X5Browser) webview).postJs(javascript);
        }
    }

    /**
     * 下拉刷新是否禁用
     *
     * @param enable
     */
    @JavascriptInterface
    public void downRefresh(String enable) {
        // Requires isRefresh and a non-empty value, which is forwarded unchanged; jsCallback must
        // be set.
        if (!AppConfig.getInstance(context).isRefresh) {
            return;
        }
        if (TextUtils.isEmpty(enable)) {
            return;
        }
        jsCallback.onJsRefreshEnable(enable);
    }


    /**
     * 获取网络状态
     *
     * @param callbackMethod 回调方法
     */
    @JavascriptInterface
    public void netWorkState(String callbackMethod) {
        // Passes the integer from Utils.isNetworkAvailable unquoted, for example callback(1).
        if (TextUtils.isEmpty(callbackMethod)) {
            return;
        }
        int state = Utils.isNetworkAvailable(context);

        String javascript = "javascript:" + callbackMethod + "(" + state + ")";

        if (Utils.isLocalWebview(context)) {
            ((LocalBrowser) webview).postJs(javascript);
        } else {
            ((X5Browser) webview).postJs(javascript);
        }
    }

    /**
     * 浏览器调用,如果未安装指定的浏览器，则回调为1。
     * 如果成功打开地址，则回调为0。
     * 如果失败则回调为2,不同浏览器传的包名值不同。
     */
    @JavascriptInterface
    public void openBrowser2(String browserPackage, String url, String callbackMethod) {
        // Both the package and the URL are required. An empty callback name is still used for the
        // reply.
        if (TextUtils.isEmpty(browserPackage) || TextUtils.isEmpty(url)) {
            return;
        }
        String result;
        try {
            if (Utils.isPkgInstalled(context, browserPackage)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                String packageName = browserPackage;

                PackageManager pm = context.getPackageManager();
                //获取要打开的app中打开该地址的Activity名称
                ComponentName componentName = new Intent(intent).setPackage(packageName).resolveActivity(pm);
                String className = componentName.getClassName();
                L.d(className);
                // Naming the exact class sends the launch to that browser rather than to the
                // system's choice.
                intent.setClassName(packageName, className);
                context.startActivity(intent);
                result = "0";
            } else {
                result = "1";
                Utils.showToast(context, "未安装指定浏览器");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "2";
        }
        String javascript = JavaScriptUtils.callbackFunction(callbackMethod, result);
        JavaScriptUtils.postJsInWebView(context, webview, javascript);
    }


    /**
     * 浏览器调用,如果未安装指定的浏览器，则回调为1,SYS则打开系统浏览器。
     *
     * @param type
     *         如果成功打开地址，则回调为0。
     *         如果失败则回调为2,
     */
    @JavascriptInterface
    public void openBrowser(String callbackMethod, String type, String url) {
        // Three type names map to fixed browser packages, which openBrowser2 handles. SYS starts a
        // plain VIEW intent for whatever app the system picks, replying 0 or 2. Any other type
        // does nothing and sends no reply.
        switch (type) {
            case "UC":
                openBrowser2("com.UCMobile", url, callbackMethod);
                break;
            case "QQ":
                openBrowser2("com.tencent.mtt", url, callbackMethod);
                break;
            case "Google":
                openBrowser2("com.android.chrome", url, callbackMethod);
                break;
            case "SYS":
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    String javascript = JavaScriptUtils.callbackFunction(callbackMethod, "0");
                    JavaScriptUtils.postJsInWebView(context, webview, javascript);
                } catch (Exception e) {
                    e.printStackTrace();
                    String javascript = JavaScriptUtils.callbackFunction(callbackMethod, "2");
                    JavaScriptUtils.postJsInWebView(context, webview, javascript);
                }

                break;
        }
    }


    /**
     * 打开视频
     *
     * @param url 视频地址
     */
    @JavascriptInterface
    public void openVideo(String url, String title) {
        final String tempUlr = url;
        final String tempTitle = title;

        // The video activity is started only while MainActivity.videoUrl is empty. The field is
        // set to the new URL before launching, so repeat calls do nothing until it is empty again.
        if (TextUtils.isEmpty(((MainActivity) context).videoUrl)) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, VideoActivity.class);
                    Bundle extra = new Bundle();
                    extra.putString("url", tempUlr);
                    extra.putString("title", tempTitle);
                    // Without a title, the description stored by getDescription is used instead.
                    if (TextUtils.isEmpty(tempTitle)) {
                        String description = AppConfig.getInstance(context).getDescription();
                        extra.putString("title", description);
                    }
                    intent.putExtras(extra);
                    ((MainActivity) context).videoUrl = tempUlr;
                    // Started for result with Constants.video_request_code.
                    context.startActivityForResult(intent, Constants.video_request_code);
                }
            });
        }
    }

    /**
     * 关闭app
     */
    @JavascriptInterface
    public void setJsClose() {
        // Clears the saved "js_orientation" preference, finishes every activity that ScreenManager
        // holds and ends the process; nothing runs after System.exit.
        SPUtils.remove(context, "js_orientation");
        ScreenManager.getScreenManager().finishAllActivity();
        System.exit(0);
    }

    /**
     * 获取手机Info
     *
     * @param callback
     */
    @JavascriptInterface
    public void setJsPhoneInfo(String callback) {
        // Requires the isReadPhone switch; otherwise a toast is shown.
        if (!AppConfig.getInstance(context).isReadPhone) {
            Utils.showToast(context, "您没有开启此功能");
            return;
        }
        // The callback is kept in a static field before the permission branch. The activity,
        // acting as PermissionListener, receives the permission result with code
        // Constants.PERMISSION_READ_PHONE.
        Constants.phoneInfoCallBack = callback;
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            MyPermissionUtils permissionUtils = new MyPermissionUtils();
            permissionUtils.requestRunPermission(context, new String[]{
                    Manifest.permission.READ_PHONE_STATE}, (PermissionListener) context, Constants.PERMISSION_READ_PHONE);
        } else {
            String info;
            PhoneInfoModel model = Utils.getPhoneInfo(context);
            if (model == null) {
                return;
            }
            // The model is serialized to JSON with Gson and passed as the callback argument; a
            // null model sends no reply.
            info = gson.toJson(model);

            String javascript = JavaScriptUtils.callbackFunction(callback, info);
            JavaScriptUtils.postJsInWebView(context, webview, javascript);
        }
    }

    /**
     * 获取app内部版本
     *
     * @param callback callback
     */
    @JavascriptInterface
    public void getVersionCode(String callback) {
        // The code from Utils.longVersionCode is sent as text through the callback.
        String javascript = JavaScriptUtils.callbackFunction(callback, Utils.longVersionCode(context) + "");
        JavaScriptUtils.postJsInWebView(context, webview, javascript);
    }

    /**
     * 获取app 版本名称 versionname
     *
     * @param callback callback
     */
    @JavascriptInterface
    public void getVersionName(String callback) {
        String javascript = JavaScriptUtils.callbackFunction(callback, Utils.longVersionName(context));
        JavaScriptUtils.postJsInWebView(context, webview, javascript);
    }

    /**
     * 切换底部栏样式
     *
     * @param json 样式数据
     */
    @JavascriptInterface
    public void setBottomMenu(String json) {
        // Requires isBottomMenu; empty JSON returns silently.
        if (!AppConfig.getInstance(context).isBottomMenu) {
            Utils.showToast(context, "请开启菜单栏功能");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The JSON is parsed into a BottomMenuItemModel, and an item id of -1 stops the change.
        final BottomMenuItemModel model = gson.fromJson(json, BottomMenuItemModel.class);
        if (model.getItemId() == -1) {
            return;
        }
        // The activity, acting as ChangeBottomMenuListener, applies the new menu model.
        bottomMenuListener.changeBottomMenu(model);
    }


    //  以下为 JsApi接口

    /**
     * 设置导航栏title
     *
     * @param name
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setTitleName(String name) {
        // Only the isNav switch gates this call; the name is forwarded unchanged.
        if (!AppConfig.getInstance(context).isNav) {
            return;
        }
        jsCallback.onJsTitleName(name);
    }

    /**
     * 导航栏透明度控制
     *
     * @param alpha 百分比
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setNavBarAlpha(String alpha) {
        // A navBarAlphaStr of "1" turns this call off. The alpha must be numeric, and its
        // converted form must pass Utils.isAlpha; the conversion is computed again for the
        // callback.
        if (AppConfig.getInstance(context).navBarAlphaStr.equals("1")) {
            return;
        }
        if (Utils.isNumeric(alpha) && Utils.isAlpha(Utils.initColorAlpha(alpha))) {
            jsCallback.onJsNavBarAlpha(Utils.initColorAlpha(alpha));
        }
    }

    /**
     * 底部按钮透明度
     *
     * @param alpha 百分比
     */

    @JavascriptInterface
    public void setTabbarAlpha(String alpha) {
        // Same rule as setNavBarAlpha, gated by tabBarAlphaStr and forwarded to onJsTabbarAlpha.
        if (AppConfig.getInstance(context).tabBarAlphaStr.equals("1")) {
            return;
        }
        if (Utils.isNumeric(alpha) && Utils.isAlpha(Utils.initColorAlpha(alpha))) {
            jsCallback.onJsTabbarAlpha(Utils.initColorAlpha(alpha));
        }
    }

    /**
     * 返回当前屏幕亮度
     *
     * @param callback 当前亮度
     */
    @JavascriptInterface
    public void getBrightness(String callback) {
        // With the switch off, nothing is sent; otherwise the value from Utils.getBrightness goes
        // back as text.
        if (AppConfig.getInstance(context).isBrightness) {

            int brightValue = Utils.getBrightness(context);
            String javascript = JavaScriptUtils.callbackFunction(callback, brightValue + "");

            JavaScriptUtils.postJsInWebView(context, webview, javascript);
        }

    }

    /**
     * 修改系统亮度，没有写设置权限时先跳转授权界面
     */
    private void setSystemBrightness(final String val) {
        // From Android 6.0, writing system settings needs the write-settings grant checked by
        // canWrite. Without it, this app's settings screen is opened with request code 0 and the
        // value is not applied, so the page has to call again after the user allows it.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(context)) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivityForResult(intent, 0);
                    } else {
                        Utils.setSysScreenBrightness(context, val);
                    }
                } else {
                    Utils.setSysScreenBrightness(context, val);
                }
            }
        });
    }


    /**
     * 获取单个手机联系人
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getSingleContacts(String callbackMethod) {
        // The callback goes to Constants.singleContactCallBack. READ_CONTACTS is then requested
        // through MyPermissionUtils, with the activity as PermissionListener and code
        // Constants.PERMISSION_CONTACT; no reply is sent from here.
        if (!AppConfig.getInstance(context).isReadContacts) {
            Utils.showToast(context, "您没有开启此功能");
            return;
        }
        if (TextUtils.isEmpty(callbackMethod)) {
            return;
        }
        Constants.singleContactCallBack = callbackMethod;

        MyPermissionUtils permissionUtils = new MyPermissionUtils();
        permissionUtils.requestRunPermission(context, new String[]{
                Manifest.permission.READ_CONTACTS}, (PermissionListener) context, Constants.PERMISSION_CONTACT);

    }

    /**
     * 获取所有手机联系人
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getAllContacts(String callbackMethod) {
        // Same flow as getSingleContacts, but the callback goes to allContactCallBack and the
        // request code is PERMISSION_CONTACT_ALL.
        if (AppConfig.getInstance(context).isReadContacts) {
            if (TextUtils.isEmpty(callbackMethod)) {
                return;
            }
            Constants.allContactCallBack = callbackMethod;
            MyPermissionUtils permissionUtils = new MyPermissionUtils();
            permissionUtils.requestRunPermission(context, new String[]{
                    Manifest.permission.READ_CONTACTS}, (PermissionListener) context, Constants.PERMISSION_CONTACT_ALL);
        } else {
            Utils.showToast(context, "您没有开启此功能");
        }
    }

    /**
     * 获取网络类型
     *
     * @param callback
     */
    @JavascriptInterface
    public void getNetType(final String callback) {
        // Without isNetMethod, nothing is sent.
        if (!AppConfig.getInstance(context).isNetMethod) {
            return;
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String type = "";
                // NetUtil codes 0 to 5 map to text labels: 1 gives "wifi", 4 gives "4G" and 0
                // gives the not-connected label. Any other code leaves the empty string.
                switch (NetUtil.getNetworkState(context)) {
                    case 0:
                        type = "未连接";
                        break;
                    case 1:
                        type = "wifi";
                        break;
                    case 2:
                        type = "2G";
                        break;
                    case 3:
                        type = "3G";
                        break;
                    case 4:
                        type = "4G";
                        break;
                    case 5:
                        type = "未知网络";
                        break;
                    default:
                        break;
                }

                String javascript = JavaScriptUtils.callbackFunction(callback, type);
                JavaScriptUtils.postJsInWebView(context, webview, javascript);
            }
        });

    }

    @JavascriptInterface
    public void openNetListen(final String callback) {
        // Without isNetMethod, nothing is registered.
        if (!AppConfig.getInstance(context).isNetMethod) {
            return;
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Constants.NetCallBackMethod = callback;
                // Any earlier receiver is unregistered first, so repeated calls leave exactly one
                // receiver registered and the newest callback name in Constants.NetCallBackMethod.
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
                receiver = new NetBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(receiver, intentFilter);
                // The listener is attached after registration, with the activity cast again to
                // NetChangeListeners.
                receiver.setListeners((NetChangeListeners) context);
            }
        });


    }

    @JavascriptInterface
    public void closeNetListen() {
        // The callback name is cleared and the receiver unregistered only when a receiver exists;
        // the field is then nulled, so a second call finds null and does nothing.
        if (!AppConfig.getInstance(context).isNetMethod) {
            return;
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    Constants.NetCallBackMethod = "";
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        });

    }

    @JavascriptInterface
    public void addContact(String json, String callback) {
        // Both the contact JSON and the callback are required. They are stored in static Constants
        // fields, and WRITE_CONTACTS is then requested with code Constants.WRITE_CONTACTS.
        if (AppConfig.getInstance(context).isReadContacts) {
            if (TextUtils.isEmpty(json) || TextUtils.isEmpty(callback)) {
                return;
            }
            Constants.addContactData = json;
            Constants.addContactCallBack = callback;
            MyPermissionUtils permissionUtils = new MyPermissionUtils();
            permissionUtils.requestRunPermission(context, new String[]{
                    Manifest.permission.WRITE_CONTACTS}, (PermissionListener) context, Constants.WRITE_CONTACTS);
        } else {
            Utils.showToast(context, "您没有开启此功能");
        }
    }


    /**
     * 下载
     *
     * @param data     下载文件信息
     * @param callback 回调方法
     */
    @JavascriptInterface
    public void downloadFile(String data, String callback) {
        // Requires jsDownloadFile. The data and callback are stored in Constants.js_data and
        // js_callback, then storage write permission is requested with code
        // Constants.WRITE_STORAGE; the download itself is not started here.
        if (!AppConfig.getInstance(context).jsDownloadFile) {
            Utils.showToast(context, "没有开启此功能!");
            return;
        }

        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(callback)) {
            return;
        }
        Constants.js_data = data;
        Constants.js_callback = callback;
        new MyPermissionUtils().requestRunPermission(context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, (PermissionListener) context, Constants.WRITE_STORAGE);


    }
}
