/*
 * A system WebView that configures itself at construction: scripting, zoom, storage, cookies,
 * caching, user agent, its two clients and a download listener. Page scripts reach native code
 * through the objects added by setBridge and setJsToNavite. Native code runs script through
 * postJs, which always posts to the main thread. Touch dispatch reports vertical drag deltas to a
 * WebTouchLisetner, and when AppConfig enables swipe it turns horizontal swipes into back and
 * forward navigation. loadUrl records the address in mOriginalUrl, while loadBaseUrl loads without
 * changing it.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.LocalDownloadListener;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.utils.Utils;
import com.tencent.open.utils.ThreadManager;

/**
 * 系统内核webview
 */

public class LocalBrowser extends WebView {

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallback;

    /**
     * Built from getContext() during field initialization, which runs after the WebView super
     * constructor, so the context is already set.
     */
    public final ActivityResult activityResult = new ActivityResult(getContext());

    public Context context;

    /**
     * Last address passed to loadUrl; loadBaseUrl and postJs leave it unchanged.
     */
    private String mOriginalUrl;
    /**
     * Still null when initBrowser builds the chrome client, so the client first gets null;
     * setVideoFullView supplies the real container later.
     */
    private FrameLayout mVideo_fullView;
    public LocalBrowserChromeClient localBrowserChromeClient;
    public LocalBrowserClient localBrowserClient;

    /**
     * Set by initBrowser from the application context, which must be a MainApplication or the cast
     * throws.
     */
    public MainApplication application = null;
    public LocalBrowser(Context context) {
        super(context);
        this.context = context;
        initBrowser(context,null);

    }

    public LocalBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBrowser(context,attrs);
    }

    public LocalBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBrowser(context,attrs);
    }

    public LocalBrowser(Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {
        super(context, attributeSet, defStyleAttr, privateBrowsing);
        this.context = context;
        initBrowser(context,attributeSet);
    }



    @SuppressLint("NewApi")
    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the current vertical scroll offset in the public top field.
        top = t;
    }

    public int top;
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Recorded after the super call, so getmOriginalUrl returns the latest address passed to
        // loadUrl.
        mOriginalUrl = url;
    }

    /**
     * Loads without touching mOriginalUrl; postJs uses it before KitKat to run javascript: URLs.
     */
    public void loadBaseUrl(String url){
        super.loadUrl(url);
    }


    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public void initBrowser(Context context, AttributeSet attrs) {
        application = (MainApplication) context.getApplicationContext();

        WebSettings websettings = getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setSupportMultipleWindows(false);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        websettings.setSavePassword(true);
        websettings.setSaveFormData(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only for debuggable builds.
            setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            websettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }


        // Before LOLLIPOP the sync manager must be created before cookies are used.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP){

            CookieSyncManager.createInstance(context);
        }

        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(LocalBrowser.this, true);
        }
        // Picks the cache mode from current connectivity; see cacheControl.
        cacheControl(true);
        websettings.setAllowFileAccess(true);
        websettings.setDomStorageEnabled(true);
        websettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        websettings.setAppCacheMaxSize(1024*1024*20);
        websettings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        websettings.setGeolocationEnabled(true);
        websettings.setPluginState(WebSettings.PluginState.ON);
        //开启插件
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缩放比列
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);

        websettings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            websettings.setLoadsImagesAutomatically(true);
        } else {
            websettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }



        //设置UA
        String userAgent = websettings.getUserAgentString();
        // Every user agent gets the bsl/1.0 suffix. Type 1 then appends a fixed token, and type 2
        // appends AppConfig.CustomUA when it is non-empty; e.g. base X with custom Y becomes X
        // bsl/1.0 Y.
        userAgent += " bsl/1.0";
        websettings.setUserAgentString(userAgent);


        if (AppConfig.getInstance(context).userAgentType.equals("1")){
            userAgent += " MicroMessenger/6.2 TBS/043305";
            websettings.setUserAgentString(userAgent);
        }else if(AppConfig.getInstance(context).userAgentType.equals("2")){

            String customUA = AppConfig.getInstance(context).CustomUA;
            if (!TextUtils.isEmpty(customUA)) {
                userAgent += " " + customUA;
                websettings.setUserAgentString(userAgent);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }

        // Both clients keep a reference to this view; setBrowserLisetner and
        // setBrowserChromeClientListener only take effect after these assignments.
        localBrowserClient = new LocalBrowserClient(this);
        setWebViewClient(localBrowserClient);

        localBrowserChromeClient = new LocalBrowserChromeClient(this, mVideo_fullView);
        setWebChromeClient(localBrowserChromeClient);


        //下载
        setDownloadListener(new LocalDownloadListener(context));

    }

    public void setVideoFullViewCallback(LocalBrowserChromeClient.VideoFullScreenCallback callback){

        localBrowserChromeClient.setVideoFullScreenCallback(callback);
    }


    public void setBridge(Activity activity, WebViewJavaScripteCallback jsCallback) {
         // Page scripts reach the Bridge as window.local_telvolio_obj, the name used by the
         // scripts in JavaScriptUtils.
         addJavascriptInterface(new Bridge(activity,this,jsCallback), "local_telvolio_obj");
    }

    public void setJsToNavite(Activity activity, WebJsToNativeCallback jsToNativeCallback){

        // Exposed as window.webToNavite, the name the innerHtmlShare script calls.
        addJavascriptInterface(new WebJsToNative(jsToNativeCallback),"webToNavite");
    }


    // Prevent the user from navigating away from web page.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with history navigates back. Inside MainActivity the key still goes to the
        // superclass handler; elsewhere returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();

            if (context instanceof MainActivity) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    public void setVideoFullView(FrameLayout v){

        // Stored, then passed to the chrome client, replacing the null it received during
        // initBrowser.
        mVideo_fullView = v;
        localBrowserChromeClient.setVideoFullView(v);
    }


    /////////////系统设置//////////////////


    public static void clearCacheFolder(final Context context) {
        // Deletes two WebView databases and the application data through
        // Utils.clearApplicationData. Any exception is printed and swallowed, so callers get no
        // sign of failure.
        try {

            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            Utils.clearApplicationData(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 缓存控制
     */
    public void cacheControl(boolean enableWebCache) {

        WebSettings settings = getSettings();

        if (enableWebCache) {
            // A return of 0 from Utils.isNetworkAvailable is treated as offline, so pages come
            // only from cache; any other value uses the default network-and-cache policy.
            if (Utils.isNetworkAvailable(getContext()) != 0)
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            else settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }


    /**
     * Y position of the last ACTION_DOWN, the base for the deltas reported on move and cancel.
     */
    float startYY;
    int mPointerId;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startYY = ev.getY();
                mPointerId = ev.getPointerId(0);
                break;
            // Reports the drag distance since the down event, e.g. down at y=300 and a move to
            // y=420 gives +120, with isCancel false.
            case MotionEvent.ACTION_MOVE:
                float deltYY = ev.getY() - startYY;

                int touchSlop = ViewConfiguration.get(context)
                        .getScaledTouchSlop();
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(deltYY, false);
                }

                break;
            // A cancelled gesture reports its final delta with isCancel true.
            case MotionEvent.ACTION_CANCEL:
                float cancelYY = ev.getY() - startYY;

                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(cancelYY, true);
                }

                break;
        }

        // While isSwipe is "1", a fresh listener replaces the old one on every dispatch. Its start
        // point lives in the startX and startY fields, so it survives the replacement, and
        // super.dispatchTouchEvent below passes this same event to it.
        if (AppConfig.getInstance(context).isSwipe.equals("1")) {
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int endX = (int) event.getX();
                            int endY = (int) event.getY();
                            //从左向右滑动（左滑动）
                            if (endX > startX && canGoBack()) {

                                // Goes back only when horizontal travel exceeds vertical travel,
                                // e.g. from (100,200) to (300,250) moves 200 across against 50
                                // down.
                                if ((endX - startX) > Math.abs(startY - endY)) {

                                    goBack();
                                }
                                //从右向左滑动
                            } else if (endX < startX && canGoForward()) {

                                // Same rule, mirrored, for forward navigation.
                                if ((startX - endX) > Math.abs(startY - endY)) {
                                    goForward();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event to the WebView, so scrolling and taps still
                    // work.
                    return false;
                }
            });
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null until setWebTouchLisetner is called; dispatch checks it before each report.
     */
    private WebTouchLisetner webTouchLisetner;
    @Override
    public boolean onTouchEvent(MotionEvent event){

        return super.onTouchEvent(event);
    }


    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;
    }

    private int startX;
    private int startY;


    public void setBrowserLisetner(LocalBrowserClientListener lisetner){

        // Skips silently if the client is absent; initBrowser creates it and every constructor
        // calls initBrowser.
        if (localBrowserClient!=null){
            localBrowserClient.setLocalBrowserClientListener(lisetner);
        }
    }



    public void setBrowserChromeClientListener(LocalChromeClientListener listener){

        if (localBrowserChromeClient!=null){
            localBrowserChromeClient.setLocalChromeClientListener(listener);
        }
    }

    public LocalBrowserChromeClient getLocalBrowserChromeClient(){
        return localBrowserChromeClient;
    }


    /**
     * Callable from any thread: the script is posted to the main handler, since WebView must be
     * used on the main thread. From KitKat evaluateJavascript runs it with no result callback;
     * older releases load it as a URL through loadBaseUrl, so mOriginalUrl is kept.
     */
    public void postJs(final String js){

        //在主线程执行js
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    loadBaseUrl(js);
                }
            }
        });
    }
}
