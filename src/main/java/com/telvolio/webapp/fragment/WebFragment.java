/*
 * Hosts one web page inside a tab of MainActivity and links it to the activity's navigation bar,
 * tab bar, title and side menu. The page runs in either the platform WebView wrapper
 * (LocalBrowser) or the X5 wrapper, and every method picks one of them through isLocalWebview().
 * onCreate reads the tab arguments, onCreateView inflates and caches the root view, and initView
 * reads the timing settings and calls initWebview, which wires the page listeners and loads the
 * first URL. Page start, progress, ready and error callbacks drive the error layout, the loading
 * dialog, the progress bar, script injection at 80% and a one-second polling thread for load
 * timeouts. Calls from the page's script bridge (WebJsToNativeCallback) and EventBus string events
 * then change the activity's UI through fields it shares with MainActivity, such as touchHide,
 * jsNavCallGone and the dynamic navigation codes.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.systembar.SystemBarHelper;
import com.google.gson.Gson;
import com.jsyh.fingerpirnt.FingerprintIdentify;
import com.jsyh.fingerpirnt.base.BaseFingerprint;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.ViewPagerActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.FileUploadDialog;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.momo.zxing.utils.LongClickImage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.open.utils.ThreadManager;

import de.greenrobot.event.EventBus;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;
import droidninja.filepicker.utils.ImageCaptureManager;
import droidninja.filepicker.utils.Orientation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A single instance is the listener for list items, tab reselection, long clicks, QR decode
 * results, the script bridge, pull-to-refresh, touch moves, upload choices and dialog cancel, so
 * all of them share the fields below.
 */
public class WebFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,
        OnTabReselectListener,
        View.OnLongClickListener,
        LongClickImage.LongClickResult,
        WebJsToNativeCallback,
        OnRefreshListener,
        WebTouchLisetner,
        FileUploadDialog.UploadDialogListener,
        DialogInterface.OnCancelListener {
    /**
     * Only one of x5Browser and localBrowser is assigned, by initWebview, and the other stays
     * null; code touching either must first branch on isLocalWebview().
     */
    public X5Browser x5Browser;
    private LocalBrowser localBrowser;
    /**
     * Starts as the "url" argument and is loaded by initWebview; onTabReselect can replace it with
     * the tab item's configured URL.
     */
    private String url;
    /**
     * Cleared by whichever of page ready, page error or the timeout handler comes first, and each
     * of these posts CheckUpdate(1) only while it is still true. A bundle without the
     * "isFirstLoad" key yields false from getBoolean, so that first-load handling is then skipped.
     */
    private boolean isFirstLoad = true;
    private List<ResolveInfo> browserList;
    private MainActivity mMainActivity;
    private int rootLayoutId;
    private String titleText = "";        //标题
    /**
     * False when the "titleText" argument is empty, which lets receivedTitleListener replace the
     * activity title with the page's own title.
     */
    private boolean isTitle = true;        //是否使用传入的标题
    /**
     * Both are volatile because LoadThread reads them and increments timer on its own thread while
     * the progress callback writes loadProgress on the UI thread.
     */
    private volatile int timer = 0;
    private volatile int loadProgress = 0;//加载进度
    /**
     * Seconds, because LoadThread adds one to timer per one-second sleep; used when the matching
     * config string is empty.
     */
    private int defautl_time = 20;        //默认加载时间
    private int loadingTime_70;        //低于70%的加载时间
    private int loadingTime_100;    //低于100%的加载时间
    private ProgressBar webProgress;
    /**
     * Last percentage shown on the progress bar; once it is 100 the next progress callback
     * schedules the bar's hiding and resets it to 0.
     */
    private int webProgressPer = 0;
    /**
     * Position of this tab in mAppConfig.layoutConfig's bottom items, used by onTabReselect.
     */
    private int index;
    //错误显示
    private LinearLayout errorLayout;
    /**
     * Inflated only on the first page error; after that errorLayout keeps the inflated view and
     * only its visibility is toggled.
     */
    private ViewStub mErrorStub;
    //刷新
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Set by pull refresh and by tab reselect reloads so that page start does not pop the full
     * loading dialog over the refresh header; cleared in page ready.
     */
    private boolean isPullRefreshAction;
    //下拉刷新头部
    private ClassicsHeader header;
    /**
     * Set by the error callbacks; the local page-ready callback reads it to keep the error layout
     * in front and then clears it.
     */
    boolean webError = false;
    /**
     * Cleared at every page start and set the first time progress reaches 80, so the bridge
     * scripts are injected once per page load.
     */
    boolean webLoadOk = false;
    //自定义dialog
    private CustomDialog customDialog = null;
    //处理handler
    private LoadHandler mLoadhandler = new LoadHandler();
    /**
     * LoadThread loops only while this field refers to itself, so setting it to null or to a newer
     * thread ends the old loop after its current sleep.
     */
    private volatile LoadThread thread;

    // 左右按键相关功能
    private String leftBtnFunction;
    /**
     * One-digit function codes passed to getFunction by the nav buttons; reset from config at
     * every page start and replaced by controlNavLeftMenu or controlNavRightMenu.
     */
    private String rightBtnFunction;
    //扫描二维码Dialog
    private CustomDialog qrDialog;
    //定位监听
    private String callbackLocation;
    private TencentLocationManager mLocationManager;
    private FileUploadDialog dialog;
    private ImageCaptureManager imageCaptureManager;
    private Uri[] results;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Rebuilt for each fingerprint request and cancelled in onPause and onDestroy so the sensor is
     * not held in the background.
     */
    private FingerprintIdentify mFingerprintIdentify;
    private ActionMenuPopuWindow popuWindow;

    /**
     * 保存图片后刷新图库，以及控制导航按钮显示
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null) {
                String picFile = (String) msg.obj;
                // The file name is the text after the last slash, so "/sdcard/pics/a.jpg" gives
                // "a.jpg"; a path with no slash gives the whole string.
                String[] split = picFile.split("/");
                String fileName = split[split.length - 1];
                // 把图片插入到系统图库
                try {
                    // insertImage copies the file into the system image store and throws
                    // FileNotFoundException when the path does not exist, which is only printed
                    // here.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), picFile, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picFile)));
            } else {
                switch (msg.what) {
                    case 0://左边显示跳转
                        // The host is always cast to MainActivity, as in onAttach, and the null
                        // checks guard only the button views themselves.
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1://左边隐藏跳转功能
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.GONE);
                        }
                        break;
                    case 2: // 隐藏分享页面
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.GONE);
                        }
                        break;
                    case 3: // 显示分享页面
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.VISIBLE);
                        }
                        break;
                    // requestFocusNodeHref fills the message's data bundle with "url" for the link
                    // and "src" for the image, and both go to the sheet for an image inside a
                    // link.
                    case 6:// 获取到元素的信息
                        String url = (String) msg.getData().get("url");
                        String src = (String) msg.getData().get("src");
                        showWindow(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, src, url);
                        break;
                }
            }
        }
    };

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    /**
     * Applies the layer type, with no paint, to whichever wrapper Utils.isLocalWebview reports as
     * in use.
     */
    public void setBrowserLayerType(int layerType) {
        if (Utils.isLocalWebview(getContext())) {
            localBrowser.setLayerType(layerType, null);
        } else {
            x5Browser.setLayerType(layerType, null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached for calls into MainActivity; the cast throws ClassCastException if the fragment
        // is attached to any other activity.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy rather than per view, so onEventMainThread
        // keeps receiving events while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFirstLoad = bundle.getBoolean("isFirstLoad");
            titleText = bundle.getString("titleText");
            if (TextUtils.isEmpty(titleText)) {
                isTitle = false;
            }
            url = bundle.getString("url");
            index = bundle.getInt("tab_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is requested again, the cached root with its loaded page is detached from
        // its old parent and returned, since a view can have only one parent and the framework
        // would throw when adding it; this keeps the page from being rebuilt and reloaded.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            //判断是否有顶部
            if (Utils.isAlpha(mAppConfig.tabBarAlpha) && mAppConfig.isNav) {
                /*
                 *tabhost 加载网络支持全局全屏布局  构建appconfig 参数化
                 * isBanner 是否显示导航部分
                 * navBarAlpha 导航透明度
                 * */
                if ("1".equals(mAppConfig.webViewType)) {//X5
                    rootLayoutId = R.layout.fragment_x5_web_full;
                } else {
                    rootLayoutId = R.layout.fragment_local_web_full;
                }
            } else {
                if ("1".equals(mAppConfig.webViewType)) {//X5
                    rootLayoutId = R.layout.fragment_x5_web;
                } else {
                    rootLayoutId = R.layout.fragment_local_web;
                }
            }

            mRootView = inflater.inflate(rootLayoutId, container, false);
            // Runs only on the first inflation, so the browser, listeners and first load are set
            // up once per fragment.
            initView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("momo", "WebFragment : onResume()执行完毕");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Forwards the lifecycle to the browser so page timers and media pause and resume with the
        // fragment.
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onResume();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.onResume();
            }
        }
        // The activity keeps the latest left-button code across fragments, so it is copied back
        // here to make the button act as it was last set.
        if (!TextUtils.isEmpty(((MainActivity) getActivity()).dynamicLeftNavigation)) {
            leftBtnFunction = ((MainActivity) getActivity()).dynamicLeftNavigation;
        }
        if (mAppConfig.isNav) {
            // Icons are looked up by the names in config; an id above 0 means a mipmap with that
            // name exists, otherwise the current image is kept.
            if (ResourcesUtil.getMipmapId(getContext(), mAppConfig.leftBtn) > 0 && ((MainActivity) getActivity()).mLeftMenu != null) {
                int leftId = ResourcesUtil.getMipmapId(getContext(), mAppConfig.leftBtn);
                ((MainActivity) getActivity()).mLeftMenu.setImageResource(leftId);
            }
            if (ResourcesUtil.getMipmapId(getActivity(), mAppConfig.rightBtn) > 0 && ((MainActivity) getActivity()).share != null) {
                int ringtId = ResourcesUtil.getMipmapId(getActivity(), mAppConfig.rightBtn);
                ((MainActivity) getActivity()).share.setImageResource(ringtId);
            }
        }
    }

    @Override
    public void onPause() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onPause();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.onPause();
            }
        }
        // Cancelled on pause so an identification started by the page does not keep running while
        // the fragment is hidden.
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the thread field makes any running LoadThread leave its loop after its current
        // one-second sleep.
        TimingStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (mLocationManager != null) {
            // Stops location callbacks so the listener, which calls into this fragment and its
            // browser, does not run after destruction.
            mLocationManager.removeUpdates(listener);
        }
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        // The browser is destroyed last, after everything that might still post script into it has
        // been stopped.
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.destroy();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.destroy();
            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        //判断是否显示顶部
        if (!mAppConfig.isShowNavTitle) {
            ((MainActivity) getActivity()).title.setVisibility(View.GONE);
        } else {
            // titleTextSize must be a numeric string such as "18", since Float.parseFloat throws
            // NumberFormatException on anything else.
            float txtSize = Float.parseFloat(mAppConfig.titleTextSize);
            ((MainActivity) getActivity()).title.setTextSize(txtSize);
            ((MainActivity) getActivity()).title.setText(titleText);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initView(View v) {
        // An empty config value falls back to 20 seconds; a value such as "10" gives a 10-second
        // limit, and a non-numeric value throws NumberFormatException.
        if (TextUtils.isEmpty(mAppConfig.loadingTime_70)) {
            loadingTime_70 = defautl_time;
        } else {
            loadingTime_70 = Integer.parseInt(mAppConfig.loadingTime_70);
        }
        if (TextUtils.isEmpty(mAppConfig.loadingTime_100)) {
            loadingTime_100 = defautl_time;
        } else {
            loadingTime_100 = Integer.parseInt(mAppConfig.loadingTime_100);
        }

        mErrorStub = (ViewStub) v.findViewById(R.id.vsErrorLayout);
        webProgress = (ProgressBar) v.findViewById(R.id.webProgress);
        // The maximum matches the 0 to 100 range that the progress callbacks report.
        webProgress.setMax(100);

        if (!mAppConfig.isLoading) {
            webProgress.setVisibility(View.GONE);
        }
        mRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);

        // With a transparent nav bar over an opaque tab bar the page would sit under the status
        // bar, so it is padded down by the status bar height; below Lollipop the padding is
        // doubled, e.g. a 24px status bar gives 48px.
        if (Utils.isAlpha(mAppConfig.navBarAlpha) && !Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            int top = SystemBarHelper.getStatusBarHeight(getContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                top = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
            }
            mRefreshLayout.setPadding(mRefreshLayout.getPaddingLeft(), top, mRefreshLayout.getPaddingRight(), mRefreshLayout.getPaddingBottom());
            mRefreshLayout.requestLayout();
        }

        header = (ClassicsHeader) v.findViewById(R.id.header);
        header.setPrimaryColor(Color.WHITE);
        // Sets the initial refresh state from config; page start re-applies it, and
        // onJsRefreshEnable can override it until the next page start.
        mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
        mRefreshLayout.setOnRefreshListener(this);
        initWebview(v);
        if (mAppConfig.isLocation) {
            // Created only when location is enabled in config; getLocationResult uses it without a
            // null check, so the page must only ask for location when that option is on.
            mLocationManager = TencentLocationManager.getInstance(getActivity());
        }
        //调试版开启web调试
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The static switch exists from KitKat on, and it is turned on only when the app is
            // built debuggable, tested by the FLAG_DEBUGGABLE bit.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Wires exactly one browser: bridge objects and listeners are attached before loadUrl so the
     * first page's start, progress and ready events reach this fragment.
     */
    private void initWebview(View v) {
        //是否使用系统
        if (isLocalWebview()) {
            localBrowser = (LocalBrowser) v.findViewById(R.id.localBrowser);
            localBrowser.setBridge(getActivity(), this);
            localBrowser.setJsToNavite(getActivity(), this);
            // Returning false leaves every touch to the browser's own handling.
            localBrowser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            localBrowser.setVerticalScrollBarEnabled(false);
            // The activity's frameLayout is handed over as the container used for full-screen
            // video.
            localBrowser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            localBrowser.setVideoFullViewCallback(mMainActivity);
            initLocalBrowserLinstener();
            // Only the local chrome client is given a reference to this fragment.
            localBrowser.getLocalBrowserChromeClient().setFragment(this);
            localBrowser.loadUrl(url);
        } else {
            x5Browser = (X5Browser) v.findViewById(R.id.browser);
            x5Browser.setVisibility(View.VISIBLE);
            x5Browser.setBridge(getActivity(), this);
            x5Browser.setJsToNavite(getActivity(), this);
            x5Browser.getView().setVerticalScrollBarEnabled(false);
            x5Browser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            x5BrowserListener();
            x5Browser.loadUrl(url);
        }
    }

    //x5
    private void x5BrowserListener() {
        // Touch moves are reported to onTouchMoveWithCancel only when slide-to-hide is configured
        // for the nav bar or the tab bar.
        if (mAppConfig.slideHideNavWithNavBar || mAppConfig.slideHideNavWithTabBar) {
            x5Browser.setWebTouchLisetner(this);
        }
        x5Browser.setBrowserLisetner(new X5BrowserClientListener() {
            @Override
            public void pageBeforeStartListeners(X5Browser webview, String url) {

            }

            @Override
            public void pageErrorListener(X5Browser webview, String url, int errorCode) {
                // A failed first load still counts as the end of the first load, so the update
                // check event is posted either way.
                if (isFirstLoad) {
                    //首次加载网页结束
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                mRefreshLayout.finishRefresh(true);
                // The browser is hidden behind the error layout, whose reload button calls this
                // fragment's onClick with R.id.reload.
                x5Browser.setVisibility(View.GONE);
                webError = true;
                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeTv = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeTv.setText("错误代码: " + errorCode);
                // The text depends on state: a result of 0 from isNetworkAvailable shows a network
                // error, otherwise the X5 timeout code shows a timeout message and any other code
                // a generic connection error.
                if (Utils.isNetworkAvailable(getContext()) == 0) {
                    error.setText("网络错误");
                } else {
                    if (errorCode == com.tencent.smtt.sdk.WebViewClient.ERROR_TIMEOUT) {
                        error.setText("网络连接超时");
                    } else {
                        error.setText("连接错误");
                    }
                }
            }

            @Override
            public void pageReadyListener(X5Browser webview, String url) {
                // The image list is reset for each page; the first script calls readImageUrl for
                // every img whose class contains bslImgClick, and the second gives each such img a
                // click handler that calls openImage with its src, which later reaches
                // onImageClick.
                mAppConfig.listimg = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");

                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(function () {var objs = document.getElementsByTagName('img');for (var i = 0; i < objs.length; i++) {var className = objs[i].getAttribute('class');if (className !=null && className.indexOf('bslImgClick')>=0){objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}} }})()");

                if (isFirstLoad) {
                    //首次加载网页成功
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                // Stops the refresh spinner and clears the pull flag so the next ordinary page
                // start may show the loading dialog again.
                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                if (loadingDialog != null) {
                    // The dialog is dismissed only while the fragment is resumed; onResume
                    // dismisses it otherwise.
                    if (isResumed()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void pageStartedListener(X5Browser webview, String url, Bitmap bitmap) {
                // Each navigation resets the injection flag and restores the nav button codes from
                // config, publishing them to the activity so a page's earlier overrides do not
                // carry over.
                webLoadOk = false;
                leftBtnFunction = mAppConfig.navBarLeftBtnFunction;
                ((MainActivity) getActivity()).dynamicLeftNavigation = leftBtnFunction;
                rightBtnFunction = mAppConfig.navBarRightBtnFunction;
                ((MainActivity) getActivity()).dynamicRightNavigation = rightBtnFunction;
                mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
                // When offline the refresh is stopped and neither the bars, the dialog nor the
                // timeout thread are touched.
                if (Utils.isNetworkAvailable(context) == 0) {
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {
                    if (mAppConfig.isNav) {
                        // A non-empty Constants.IS_LONG_NAVIGATE takes precedence over the
                        // config's controlHidenNavBar flag; the tab bar uses
                        // Constants.IS_LONG_BOTTOM the same way.
                        if (TextUtils.isEmpty(Constants.IS_LONG_NAVIGATE)) {
                            controlNavigatorLayout(mAppConfig.controlHidenNavBar);
                        } else {
                            controlNavigatorLayout(Constants.IS_LONG_NAVIGATE);
                        }
                    }
                    if (mAppConfig.isBottomMenu) {
                        if (TextUtils.isEmpty(Constants.IS_LONG_BOTTOM)) {
                            mMainActivity.controlBottomTabLayout(false, mAppConfig.controlHidenTabBar, false);
                        } else {
                            mMainActivity.controlBottomTabLayout(false, Constants.IS_LONG_BOTTOM, false);
                        }
                    }

                    // The full-screen dialog is used only for progressType "1" and never during a
                    // pull refresh; progressType "0" uses the thin progress bar instead.
                    if (loadingDialog != null && !isPullRefreshAction) {
                        if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1")) {
                            loadingDialog.show();
                        }
                    }
                    // A new polling thread is started per page when timeouts are enabled,
                    // replacing any earlier one.
                    if (mAppConfig.isTimeout) {
                        start();
                    }
                }
                // The X5 path hides a visible error layout at page start; the local path does this
                // in page ready instead.
                if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    x5Browser.setVisibility(View.VISIBLE);
                }
            }
        });
        x5Browser.setBrowserChromeClientListener(new X5ChromeClientListener() {
            @Override
            public void pageProgressListener(X5Browser webview, int progress) {
                // Scripts are injected once per page on the first callback at or above 80: with
                // reports of 10, 45, 82 and 100, injection happens at 82 only, then injectOk tells
                // the page the bridge is ready and videoJS is added when video interception is on.
                if (webview.getProgress() >= 80) {
                    if (!webLoadOk) {
                        //加载js
                        webLoadOk = true;
                        JavaScriptUtils.injectJSFile(getContext(), x5Browser, "bridge.js");
                        JavaScriptUtils.injectJSFile(getContext(), x5Browser, "plz.js");
                        JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                        if (mAppConfig.interceptVideo) {
                            JavaScriptUtils.postJsInWebView(context, x5Browser, JavaScriptUtils.videoJS);
                        }
                    }
                }
                // Feeds LoadThread, which compares it with 70 and 100.
                loadProgress = progress;
                // A callback that arrives after the bar already showed 100 schedules hiding it
                // after 800 ms and resets the stored value, so reports of 100 then 100 show the
                // full bar and then hide it.
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0") && mAppConfig.isLoading) {
                    webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);
                } else {
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0")) {
                        if (mAppConfig.isLoading) {
                            webProgress.setVisibility(View.VISIBLE);
                            webProgress.setProgress(webProgressPer);
                        }
                    }

                }
            }

            @Override
            public void receivedTitleListener(X5Browser webview, String title) {
                // Page titles are used only when the fragment got no title argument.
                if (!isTitle) {
                    titleText = title;
                    ((MainActivity) getActivity()).title.setText(titleText);
                }
            }
        });
        // Long presses go to onLongClick, which decides from the hit test what sheet to show.
        x5Browser.setOnLongClickListener(this);
    }

    //    原生浏览器
    private void initLocalBrowserLinstener() {
        // Same wiring as the X5 path, but the local page-ready callback also restores the browser
        // from the error layout.
        if (mAppConfig.slideHideNavWithNavBar || mAppConfig.slideHideNavWithTabBar) {
            localBrowser.setWebTouchLisetner(this);
        }
        localBrowser.setBrowserLisetner(new LocalBrowserClientListener() {
            @Override
            public void pageBeforeStartListeners(LocalBrowser view, String url) {

            }

            @Override
            public void pageErrorListener(LocalBrowser browser, String url, int errorCode) {
                if (isFirstLoad) {
                    //首次加载网页结束
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                mRefreshLayout.finishRefresh(true);
                localBrowser.setVisibility(View.GONE);
                webError = true;
                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeTv = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeTv.setText("错误代码: " + errorCode);
                if (Utils.isNetworkAvailable(getContext()) == 0) {
                    error.setText("网络错误");
                } else {
                    if (errorCode == android.webkit.WebViewClient.ERROR_TIMEOUT) {
                        error.setText("网络连接超时");
                    } else {
                        error.setText("连接错误");
                    }
                }
            }

            @Override
            public void pageReadyListener(LocalBrowser browser, String url) {
                mAppConfig.listimg = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");

                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(function () {var objs = document.getElementsByTagName('img');for (var i = 0; i < objs.length; i++) {var className = objs[i].getAttribute('class');if (className !=null && className.indexOf('bslImgClick')>=0){objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}} }})()");

                if (isFirstLoad) {
                    //首次加载网页成功
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                if (loadingDialog != null) {
                    if (isResumed()) {
                        loadingDialog.dismiss();
                    }
                }
                // If no error fired during this load, the error layout is hidden and the browser
                // shown; for an error followed by page ready the browser stays hidden, and the
                // flag is reset either way so the next load starts clean.
                if (!webError) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    localBrowser.setVisibility(View.VISIBLE);
                }
                webError = false;
            }

            @Override
            public void pageStartedListener(LocalBrowser browser, String url, Bitmap favicon) {
                webLoadOk = false;
                leftBtnFunction = mAppConfig.navBarLeftBtnFunction;
                ((MainActivity) getActivity()).dynamicLeftNavigation = leftBtnFunction;
                rightBtnFunction = mAppConfig.navBarRightBtnFunction;
                ((MainActivity) getActivity()).dynamicRightNavigation = rightBtnFunction;
                mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
                if (Utils.isNetworkAvailable(context) == 0) {
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {
                    if (mAppConfig.isNav) {
                        if (TextUtils.isEmpty(Constants.IS_LONG_NAVIGATE)) {
                            controlNavigatorLayout(mAppConfig.controlHidenNavBar);
                        } else {
                            controlNavigatorLayout(Constants.IS_LONG_NAVIGATE);
                        }
                    }
                    if (mAppConfig.isBottomMenu) {
                        if (TextUtils.isEmpty(Constants.IS_LONG_BOTTOM)) {
                            mMainActivity.controlBottomTabLayout(false, mAppConfig.controlHidenTabBar, false);
                        } else {
                            mMainActivity.controlBottomTabLayout(false, Constants.IS_LONG_BOTTOM, false);
                        }
                    }

                    if (loadingDialog != null && !isPullRefreshAction) {
                        if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1")) {
                            loadingDialog.show();
                        }
                    }
                    if (mAppConfig.isTimeout) {
                        start();
                    }
                }
            }
        });
        localBrowser.setBrowserChromeClientListener(new LocalChromeClientListener() {
            @Override
            public void pageProgressListener(LocalBrowser browser, int progress) {
                // Injection threshold and once-per-page guard match the X5 path.
                if (browser.getProgress() >= 80) {
                    if (!webLoadOk) {
                        //加载js
                        webLoadOk = true;
                        JavaScriptUtils.injectJSFile(getContext(), localBrowser, "bridge.js");
                        JavaScriptUtils.injectJSFile(getContext(), localBrowser, "plz.js");
                        JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                        if (mAppConfig.interceptVideo) {
                            JavaScriptUtils.postJsInWebView(context, localBrowser, JavaScriptUtils.videoJS);
                        }
                    }
                }
                loadProgress = progress;
                // Unlike the X5 path this test does not check isLoading, so the delayed hide also
                // runs when the bar is switched off, which only re-hides a hidden bar.
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0")) {
                    browser.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);
                } else {
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0")) {
                        if (mAppConfig.isLoading) {
                            webProgress.setVisibility(View.VISIBLE);
                            webProgress.setProgress(webProgressPer);
                        }
                    }

                }
            }

            @Override
            public void receivedTitleListener(LocalBrowser browser, String title) {
                if (!isTitle) {
                    titleText = title;
                    ((MainActivity) getActivity()).title.setText(titleText);
                }
            }
        });
        localBrowser.setOnLongClickListener(this);
    }

    /**
     * 轮询及计时器
     */
    private void start() {
        // Counters are reset first so the new thread does not see the previous page's elapsed time
        // or progress.
        timer = 0;
        loadProgress = 0;
        thread = new LoadThread();
        thread.start();
    }

    /**
     * Also called by LoadThread itself once it has decided, so a single timeout produces one
     * message.
     */
    private void TimingStop() {
        this.timer = 0;
        this.thread = null;
    }

    /**
     * Polls once per second: with loadingTime_70 of 10 and progress stuck at 50, the check after
     * about 10 sleeps sees timer 10 and sends message 1; with progress at 85 only the
     * loadingTime_100 limit applies; reaching 100 stops the loop silently.
     */
    public class LoadThread extends Thread {
        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // Thread.run with no Runnable does nothing, so this call has no effect on the loop.
            super.run();
            // Identity check rather than a flag, so start() replacing the field also ends an older
            // thread.
            while (WebFragment.this.thread == thisThread) {
                if (loadProgress == 100) {
                    TimingStop();
                } else {
                    if (loadProgress < 70 && timer >= loadingTime_70) {
                        TimingStop();
                        // Message 1 makes LoadHandler show the load failure dialog on the UI
                        // thread.
                        mLoadhandler.sendEmptyMessage(1);
                    } else {
                        if (loadProgress < 100 && timer >= loadingTime_100) {
                            TimingStop();
                            mLoadhandler.sendEmptyMessage(1);
                        }
                    }
                }
                // An interrupt is only printed; the loop continues until the thread field changes.
                try {
                    timer++;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 二维码回调
     *
     * @param result
     */
    private void codeResult(String result) {
        // A null result means decoding failed; a result starting with "http" (including "https")
        // is loaded in the current browser; any other text is shown in a dialog whose confirm
        // button just hides it.
        if (result == null) {
            Toast.makeText(context, "二维码识别失败", Toast.LENGTH_SHORT).show();
        } else {
            if (result.startsWith("http")) {
                if (isLocalWebview()) {
                    localBrowser.loadUrl(result);
                } else {
                    x5Browser.loadUrl(result);
                }
            } else {
                if (mAppConfig.isPay) {
                    if (result.contains("alipay://")) {

                    } else if (result.contains("https://wx.tenpay.com/")) {

                    } else if (result.contains("weixin://")) {

                    }
                } else {
                    qrDialog = new CustomDialog(getContext(), result, "取消", "确定", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            qrDialog.hide();
                        }
                    });
                    qrDialog.show();
                }
            }
        }
    }

    /**
     * 定位回调
     */
    private TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {
            if (code == TencentLocation.ERROR_OK) {
                Map<String, String> map = new HashMap<>();
                map.put("Latitude", tencentLocation.getLatitude() + "");
                map.put("Longitude", tencentLocation.getLongitude() + "");
                Gson gson = new Gson();
                String json = gson.toJson(map);
                String js = "javascript:" + callbackLocation + "('" + json + "')";
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
                //取消监听器
                mLocationManager.removeUpdates(listener);
            } else {
                // Failed fixes are only logged and updates keep coming until a fix succeeds.
                L.e("定位失败");
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    /**
     * Builds a new bottom sheet on each long press and shows only the options that are enabled in
     * config for the hit type; if none of the options for that type is enabled it returns without
     * showing anything.
     */
    private void showWindow(int hitType, final String imgUrl, final String url) {
        bottomSheetDialog = new BottomSheetDialog(context);
        View bottomView = LayoutInflater.from(context).inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(bottomView);
        //根据不同类型决定弹框现实内容
        switch (hitType) {
            // A plain image uses the default sheet layout, minus the QR option when QR scanning is
            // off.
            case WebView.HitTestResult.IMAGE_TYPE://图片长点击
                if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !mAppConfig.isQRCode) {
                    return;
                } else {
                    if (!mAppConfig.isQRCode) {
                        bottomView.findViewById(R.id.qrCode).setVisibility(View.GONE);
                    }
                }
                break;
            // An image inside a link shows the extra link section, since both the image URL and
            // the link URL are known.
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !mAppConfig.longClickCopyUrl && !mAppConfig.isBrowser && !mAppConfig.isQRCode) {
                    return;
                } else {
                    bottomView.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
                    if (!mAppConfig.isQRCode) {
                        bottomView.findViewById(R.id.qrCode).setVisibility(View.GONE);
                    }
                }
                break;
            // A plain link shows the link section and hides the image-only part (type1).
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                if (!mAppConfig.longClickCopyUrl && !mAppConfig.isBrowser) {
                    return;
                } else {
                    bottomView.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
                    bottomView.findViewById(R.id.type1).setVisibility(View.GONE);
                }
                break;
        }
        //根据配置文件现实不同布局
        if (!mAppConfig.longClickCopyImageUrl) {
            bottomView.findViewById(R.id.copyImageUrl).setVisibility(View.GONE);
        }
        if (!mAppConfig.longClickCopyUrl) {
            bottomView.findViewById(R.id.copyUrl).setVisibility(View.GONE);
        }
        if (!mAppConfig.isBrowser) {
            bottomView.findViewById(R.id.openBrowser).setVisibility(View.GONE);
        }

        if (!mAppConfig.longClickSaveImage) {
            bottomView.findViewById(R.id.saveImage).setVisibility(View.GONE);
        }
        //设置监听事件
        BottomSheetItemClick sheetItemClick = new BottomSheetItemClick(url, imgUrl);
        bottomView.findViewById(R.id.cancel).setOnClickListener(sheetItemClick);
        bottomView.findViewById(R.id.copyImageUrl).setOnClickListener(sheetItemClick);
        bottomView.findViewById(R.id.copyUrl).setOnClickListener(sheetItemClick);
        bottomView.findViewById(R.id.openBrowser).setOnClickListener(sheetItemClick);
        bottomView.findViewById(R.id.saveImage).setOnClickListener(sheetItemClick);
        bottomView.findViewById(R.id.qrCode).setOnClickListener(sheetItemClick);
        // The sheet is expanded fully when shown, so every option is visible without dragging;
        // design_bottom_sheet is the support library's container id.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }


    @Override
    public void getResult(String result) {
        codeResult(result);
    }

    /**
     * 调用分享
     *
     * @param title
     * @param content
     * @param imageUrl
     */
    @Override
    public void onWebShareInfo(final String title, final String content, final String imageUrl) {
        // Bridge calls may arrive off the UI thread, so the work is posted to the main handler;
        // with all three values present the current page URL is shared with them, otherwise
        // getShare builds a share from the page title and config.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imageUrl)) {
                    String targetUrl;
                    if (isLocalWebview()) {
                        targetUrl = localBrowser.getUrl();
                    } else {
                        targetUrl = x5Browser.getUrl();
                    }
                    ShareItem shareItem = new ShareItem(title, content, imageUrl, targetUrl, "");
                    OverrideUrlUtils.share(context, shareItem, 0);
                } else {
                    getShare();
                }
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    //首页滑动效果
    @Override
    public void onTouchMoveWithCancel(float deltaY, boolean cancel) {
        // A move of more than 150 upwards (deltaY below -150) hides the configured bars once and
        // one of more than 150 downwards shows them again; touchHide on the activity stops
        // repeats, e.g. -200 hides, a second -200 does nothing, then +180 shows.
        if (!cancel) {//显示移除
            if (deltaY < -150 && !mMainActivity.touchHide) {
                mMainActivity.touchHide = true;
                //隐藏
                if (mAppConfig.isNav && mAppConfig.slideHideNavWithNavBar) {
                    // When a script has hidden a bar, slide gestures leave it alone; this return
                    // also skips the tab bar step below.
                    if (mMainActivity.jsNavCallGone) {
                        return;
                    }
                    // The nav bar is animated over 45dp converted to pixels for the screen
                    // density.
                    int navigateHeight = Utils.dip2px(getContext(), 45);
                    AnimatorUtils.viewHide(mMainActivity.mNavigateLayout, mRootView, navigateHeight);
                }

                if (mAppConfig.isBottomMenu && mAppConfig.slideHideNavWithTabBar) {
                    if (mMainActivity.jsTabCallGone) {
                        return;
                    }
                    int tabHostHeight = mMainActivity.tabHostHeight;
                    AnimatorUtils.viewHide(mMainActivity.tabhostParent, mRootView, tabHostHeight);
                }
                mRootView.requestLayout();

            }
            if (deltaY > 150 && mMainActivity.touchHide) {//向下滑动
                //关闭隐藏  显示
                mMainActivity.touchHide = false;
                if (mAppConfig.isNav && mAppConfig.slideHideNavWithNavBar) {
                    if (mMainActivity.jsNavCallGone) {
                        return;
                    }
                    int navigateHeight = Utils.dip2px(getContext(), 45);
                    AnimatorUtils.viewShow(mMainActivity.mNavigateLayout, navigateHeight);
                }

                if (mAppConfig.isBottomMenu && mAppConfig.slideHideNavWithTabBar) {
                    if (mMainActivity.jsTabCallGone) {
                        return;
                    }
                    int tabHostHeight = mMainActivity.tabHostHeight;
                    AnimatorUtils.viewShow(mMainActivity.tabhostParent, tabHostHeight);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the upload dialog tells the chrome client to finish the page's pending file
        // request with no files.
        uploadCance();
    }

    /**
     * Position 0 opens the photo picker, whose result returns to onActivityResult with code 233;
     * any other position opens the camera with code 257; both paths end in uploadImageOk or
     * uploadCance.
     */
    @Override
    public void onUploadClick(int position) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (position == 0) {
            boolean multipleUpload;
            if (isLocalWebview()) {
                multipleUpload = localBrowser.getLocalBrowserChromeClient().isMultipleUpload();
            } else {
                multipleUpload = x5Browser.getX5BrowserChromeClient().isMultipleUpload();
            }
            // Multiple selection follows the page's file input: when it allows several files the
            // limit is Integer.MAX_VALUE, otherwise 1.
            FilePickerBuilder.getInstance()
                    .setMaxCount(multipleUpload ? Integer.MAX_VALUE : 1)
                    .setSelectedFiles(AppConfig.getInstance(getContext()).photoPaths)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableVideoPicker(false)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(true)
                    .enableImagePicker(true)
                    .setCameraPlaceholder(R.drawable.custom_camera)
                    .withOrientation(Orientation.UNSPECIFIED)
                    .pickPhoto(this);
        } else {
            try {
                //设置文件提供者
                PickerManager.getInstance().setProviderAuthorities(context.getApplicationContext().getPackageName() + ".droidninja.filepicker.provider");
                //调用相机
                Intent intent = imageCaptureManager.dispatchTakePictureIntent(getContext());
                // A null intent means no camera intent could be prepared, so the page's request is
                // cancelled rather than left waiting.
                if (intent != null) {
                    startActivityForResult(intent, 257);
                } else {
                    uploadCance();
                }
            } catch (IOException e) {
                e.printStackTrace();
                uploadCance();
            }
        }
    }

    @Override
    protected void initData() {

    }

    public X5Browser getX5Browser() {
        return x5Browser;
    }

    public LocalBrowser getLocalBrowser() {
        return localBrowser;
    }

    /**
     * Returns the wrapper in use as a ViewGroup so callers such as JavaScriptUtils can take either
     * type.
     */
    public ViewGroup getBrowser() {
        return isLocalWebview() ? getLocalBrowser() : getX5Browser();
    }

    /**
     * Runs loadUrl from the browser's message queue so a javascript: URL can be sent from
     * callbacks that are not on the UI thread.
     */
    public void localBrowserPost(final String js) {
        if (localBrowser != null) {
            localBrowser.post(new Runnable() {
                @Override
                public void run() {
                    localBrowser.loadUrl(js);
                }
            });
        }
    }

    public void x5BrowserPost(final String js) {
        if (x5Browser != null) {
            x5Browser.post(new Runnable() {
                @Override
                public void run() {
                    x5Browser.loadUrl(js);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after the activity exists, because onUploadClick needs it for the camera
        // path.
        imageCaptureManager = new ImageCaptureManager(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 turns the captured photo's path into a content Uri; 233 maps each path in
        // SELECTED_PHOTOS to a content Uri in the same order; any other code goes to the browser's
        // own activityResult handler.
        switch (requestCode) {
            case 257://调用系统相机回调
                if (resultCode == Activity.RESULT_OK) {
                    String imagePath = imageCaptureManager.galleryAddPic();
                    Uri imageContentUri = Utils.getImageContentUri(getContext(), imagePath);
                    results = new Uri[]{imageContentUri};
                    uploadImageOk(results);
                } else {
                    uploadCance();
                }
                break;
            case 233://调用选择器回调
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    results = new Uri[photos.size()];
                    for (int i = 0; i < photos.size(); i++) {
                        results[i] = Utils.getImageContentUri(getContext(), photos.get(i));
                    }
                    uploadImageOk(results);
                } else {
                    uploadCance();
                }
                break;
            default:
                if (isLocalWebview()) {
                    localBrowser.activityResult.run(requestCode, resultCode, data);
                } else {
                    x5Browser.activityResult.run(requestCode, resultCode, data);
                }
        }
    }

    /**
     * The chosen Uris go to the chrome client, which holds the page's pending file request.
     */
    private void uploadImageOk(Uri[] uris) {
        if (isLocalWebview()) {
            localBrowser.getLocalBrowserChromeClient().uploadImage(uris);
        } else {
            x5Browser.getX5BrowserChromeClient().uploadImage(uris);
        }
    }

    private void uploadCance() {
        if (isLocalWebview()) {
            localBrowser.getLocalBrowserChromeClient().cancelUpload();
        } else {
            x5Browser.getX5BrowserChromeClient().cancelUpload();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (Utils.isNetworkAvailable(context) == 0) {
            Utils.showToast(context, "暂无网络");
            mRefreshLayout.finishRefresh(true);
        } else {
            isPullRefreshAction = true;
            if (isLocalWebview()) {
                if (localBrowser != null) {
                    localBrowser.reload();
                }
            } else {
                if (x5Browser != null) {
                    x5Browser.reload();
                }
            }
        }
    }

    @Override
    public void onTabReselect() {
        if (isLocalWebview() ? localBrowser != null : x5Browser != null) {
            String oldUrl;
            if (isLocalWebview()) {
                oldUrl = localBrowser.getUrl();
            } else {
                oldUrl = x5Browser.getUrl();
            }
            //判断自己的控件值是否为空，为空时加载失败，重新加载url
            if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getMainUrl())) {
                url = mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl();
                mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).setMainUrl("");
            }
            if (isLocalWebview()) {
                if (!TextUtils.isEmpty(oldUrl)) {
                    if (!localBrowser.getmOriginalUrl().equals(oldUrl)) {
                        isPullRefreshAction = true;
                        localBrowser.loadUrl(url);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(oldUrl)) {
                    if (!x5Browser.getmOriginalUrl().equals(oldUrl)) {
                        isPullRefreshAction = true;
                        x5Browser.loadUrl(url);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                if (isLocalWebview()) {
                    localBrowser.reload();
                } else {
                    x5Browser.reload();
                }
                break;
            case R.id.ivOpenLeft://左按钮  一般为返回
                getFunction(leftBtnFunction);
                break;
            case R.id.share://右按钮有分享
                getFunction(rightBtnFunction);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NavMenuConfig.NavigtionMenu itemData = mNavMenuConfig.getNavigtionMenu().get(position);
        switch (itemData.getId()) {
            case 100://分享
                getShare();
                break;
            case 200://扫描
                OverrideUrlUtils.qrcoderWithCallback(getContext(), mAppConfig.qrCallback);
                break;
        }
        popuWindow.dismiss();
    }

    /**
     * Returns false when no browser exists yet, so the caller handles back itself.
     */
    public boolean canGoback() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                return localBrowser.canGoBack();
            }
        } else {
            if (x5Browser != null) {
                return x5Browser.canGoBack();
            }
        }
        return false;
    }

    /**
     * 横竖屏幕处理
     *
     * @param orientation
     */
    @Override
    public void onCreenOrientation(String orientation) {
        if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SPUtils.put(context, "js_orientation", orientation);
    }

    /**
     * 唤醒外部浏览器
     *
     * @param url
     */
    @Override
    public void onAwakeOtherBrowser(final String url) {
        final String browswer = mAppConfig.appoint_browser;
        if (TextUtils.isEmpty(browswer)) {
            final BrowserListDialog browserListDialog = new BrowserListDialog();
            if (isLocalWebview()) {
                localBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            browserListDialog.setUrl(localBrowser.getUrl());
                        } else {
                            browserListDialog.setUrl(url);
                        }
                    }
                });
            } else {
                x5Browser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            browserListDialog.setUrl(x5Browser.getUrl());
                        } else {
                            browserListDialog.setUrl(url);
                        }
                    }
                });
            }
            browserListDialog.show(getFragmentManager(), "browserListDialog");
        } else {
            switch (browswer) {
                case "0":
                    // "0" uses the first entry from Utils.allBrowser, provided the list is
                    // non-empty and that package is reported installed.
                    browserList = Utils.allBrowser(context);
                    if (browserList.size() > 0 && Utils.isAvilible(context, browserList.get(0).activityInfo.packageName)) {
                        openUrl(browserList.get(0).activityInfo.packageName, url);
                    } else {
                        Utils.showToast(context, "您的手机没有安装浏览器");
                    }
                    break;
                case "1":
                    if (Utils.isAvilible(context, "com.UCMobile")) {
                        openUrl("com.UCMobile", url);
                    } else {
                        Utils.showToast(context, "您没有安装UC浏览器");
                    }
                    break;
                case "2":
                    if (Utils.isAvilible(context, "com.tencent.mtt")) {
                        openUrl("com.tencent.mtt", url);
                    } else {
                        Utils.showToast(context, "您没有安装QQ浏览器");
                    }
                    break;
                case "3":
                    if (Utils.isAvilible(context, "com.android.chrome")) {
                        openUrl("com.android.chrome", url);
                    } else {
                        Utils.showToast(context, "您没有安装谷歌浏览器");
                    }
                    break;
            }
        }
    }

    /**
     * Posted with zero delay so it runs after the current UI work; an empty URL falls back to the
     * current page. The VIEW intent is resolved within the given package and then made explicit
     * with the resolved class name, so callers check that the package is installed first.
     */
    private void openUrl(final String packageName, final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = getActivity().getPackageManager();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String newUrl;
                if (TextUtils.isEmpty(url)) {
                    if (isLocalWebview()) {
                        newUrl = localBrowser.getUrl();
                    } else {
                        newUrl = x5Browser.getUrl();
                    }
                } else {
                    newUrl = url;
                }
                intent.setData(Uri.parse(newUrl));
                ComponentName componentName = new Intent(intent).setPackage(packageName).resolveActivity(pm);
                String className = componentName.getClassName();
                intent.setClassName(packageName, className);
                startActivity(intent);
            }
        }, 0);
    }

    /**
     * 设置导航栏是否显示
     *
     * @param flag
     */
    @Override
    public void controlNavigatorLayout(final String flag) {
        if (!((MainActivity) getActivity()).touchHide) {
            if (mAppConfig.isNav && ((MainActivity) getActivity()).mNavigateLayout != null) {
                ((MainActivity) getActivity()).mNavigateLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(flag)) {
                            if (flag.equals("0")) {
                                if (((MainActivity) getActivity()).mNavigateLayout.getHeight() > 0) {
                                    AnimatorUtils.viewHide(((MainActivity) getActivity()).mNavigateLayout, mRootView,
                                            Utils.dip2px(getContext(), 45));
                                }
                                mMainActivity.jsNavCallGone = true;
                            } else {
                                if (((MainActivity) getActivity()).mNavigateLayout.getHeight() <= 0) {
                                    ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                                    AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout, Utils.dip2px(getContext(), 45));
                                    mMainActivity.jsNavCallGone = false;
                                }
                            }
                        } else {
                            if (((MainActivity) getActivity()).mNavigateLayout.getVisibility() == View.GONE) {
                                AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout, Utils.dip2px(getContext(), 45));
                                mMainActivity.jsNavCallGone = false;
                            } else {
                                ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                                mMainActivity.jsNavCallGone = true;
                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    public void controlBottomTabLayout(boolean jscallback, String flag) {
        if (mAppConfig.isBottomMenu) {
            mMainActivity.touchHide = false;
            mMainActivity.controlBottomTabLayout(true, flag, true);
        }

    }

    @Override
    public void controlLeftMenuLayout(String state) {
        if (mAppConfig.isLeftMenu) {
            if ("1".equals(state)) {
                mMainActivity.openLeftMenu();
            }
            if ("0".equals(state)) {
                mMainActivity.closeLeftMenu();
            }
        }
    }

    @Override
    public void getLocationResult(String callback) {
        this.callbackLocation = callback;
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(5000).setRequestLevel(3);
        mLocationManager.requestLocationUpdates(request, listener);
    }

    @Override
    public void controlNavLeftMenu(String operator, final String imageUrl) {
        if (!TextUtils.isEmpty(operator) && Pattern.matches("\\d", operator)) {
            handler.sendEmptyMessage(0);
            ((MainActivity) getActivity()).dynamicLeftNavigation = operator;
            leftBtnFunction = operator;
            final int id = mAppConfig.navLRIcons.get(operator);
            ((MainActivity) getActivity()).mLeftMenu.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .apply(RequestOptions.centerCropTransform().placeholder(id))
                            .into(((MainActivity) getActivity()).mLeftMenu);
                }
            });

        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void controlNavRightMenu(String operator, final String imageUrl) {
        if (!TextUtils.isEmpty(operator) && Pattern.matches("\\d", operator)) {
            handler.sendEmptyMessage(3);
            ((MainActivity) getActivity()).dynamicRightNavigation = operator;
            rightBtnFunction = operator;
            final int id = mAppConfig.navLRIcons.get(operator);
            ((MainActivity) getActivity()).share.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .apply(RequestOptions.centerCropTransform().placeholder(id))
                            .into(((MainActivity) getActivity()).share);
                }
            });

        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFingerprint(String callback) {
        initFingerprint(callback);
    }

    @Override
    public void onHistoryBack() {
        if (isLocalWebview()) {
            localBrowser.reload();
        } else {
            x5Browser.reload();
        }
    }

    @Override
    public void onSetStateBarColor(String color) {
        try {
            final int colorValue = Color.parseColor(color);
            final int red = Color.red(colorValue);
            final int green = Color.green(colorValue);
            final int blue = Color.blue(colorValue);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).barHeight.setBackgroundColor(Color.rgb(red, green, blue));
                    mAppConfig.mNavColor = Color.rgb(red, green, blue);
                    if (mAppConfig.isNav) {
                        ((MainActivity) getActivity()).mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);
                    }

                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabBarColor(String color) {
        int tabColor;
        try {
            tabColor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final int colorValue = tabColor;

        if (mMainActivity.mTabHost.getChildCount() >= 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mMainActivity.mTabHost.getTabWidget().getChildCount(); i++) {
                        mMainActivity.mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(colorValue);
                    }
                }
            }, 0);
        }

    }

    @Override
    public void onHideState(final String state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(state)) {
                    ((MainActivity) getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !((MainActivity) getActivity()).isBarHeightVisiable) {
                        ((MainActivity) getActivity()).isBarHeightVisiable = true;
                        View barHeight = ((MainActivity) getActivity()).barHeight;
                        SystemBarHelper.setHeightAndPadding(getContext(), barHeight);
                    } else {
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.VISIBLE);
                        mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
                if ("0".equals(state)) {
                    ((MainActivity) getActivity()).isBarHeightVisiable = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        View barHeight = ((MainActivity) getActivity()).barHeight;
                        ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
                        layoutParams.height = SystemBarHelper.getStatusBarHeight(getContext());
                        barHeight.setLayoutParams(layoutParams);
                    } else {
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.INVISIBLE);
                        mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
        });
    }

    @Override
    public void onJsRefreshEnable(String enable) {
        if ("1".equals(enable)) {
            mRefreshLayout.setEnableRefresh(true);
        } else if ("0".equals(enable)) {//不进行转圈圈
            mRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void onImageClick(String imageUrl) {
        int index = 0;
        if (mAppConfig.getListimg().indexOf(imageUrl) > -1) {
            index = mAppConfig.getListimg().indexOf(imageUrl);
        }
        showWebImage(mAppConfig.getListimg(), index);
    }

    @Override
    public void onJsTitleName(final String name) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).title.setText(name);
            }
        });
    }

    @Override
    public void onJsNavBarAlpha(final String alpha) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).mNavigateLayout.getBackground().setAlpha(Integer.parseInt(alpha));
                if (Utils.isAlpha(alpha)) {
                    ((MainActivity) getActivity()).findViewById(R.id.navLine).setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).findViewById(R.id.navLine).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onJsTabbarAlpha(final String alpha) {

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAppConfig.layoutConfig.getBottomConfig().getItems().size(); i++) {
                    ((MainActivity) getActivity()).mTabHost.getTabWidget().getChildTabViewAt(i).getBackground().setAlpha(Integer.parseInt(alpha));
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        if (!mAppConfig.isLongClick) {
            int hit;
            if (isLocalWebview()) {
                WebView.HitTestResult htr = localBrowser.getHitTestResult();
                hit = htr.getType();
                if (hit == WebView.HitTestResult.IMAGE_TYPE) {
                    showWindow(hit, htr.getExtra(), null);
                    return true;
                } else if (hit == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    //通过GetFocusedNode()来获取当前View的相关数据解决不能获取imgURL情况
                    Message message = handler.obtainMessage();
                    message.what = 6;
                    localBrowser.requestFocusNodeHref(message);
                    return true;
                } else if (hit == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // 获取长按点的链接地址
                    showWindow(hit, null, htr.getExtra());
                    return true;
                }
            } else {
                com.tencent.smtt.sdk.WebView.HitTestResult htr = x5Browser.getHitTestResult();
                hit = htr.getType();
                if (hit == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                    showWindow(hit, htr.getExtra(), null);
                    return true;
                } else if (hit == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    //通过GetFocusedNode()来获取当前View的相关数据解决不能获取imgURL情况
                    Message message = handler.obtainMessage();
                    message.what = 6;
                    x5Browser.requestFocusNodeHref(message);
                    return true;
                } else if (hit == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // 获取长按点的链接地址
                    showWindow(hit, null, htr.getExtra());
                    return true;
                }
            }
        }
        // 长按被屏蔽时消费事件
        return mAppConfig.isLongClick;
    }

    @MainThread
    public void onEventMainThread(String eventMessage) {
        if (isDetached()) {//只处理显示中的标签页
            return;
        }
        if (eventMessage.equals("x5Ok")) {//x5 初始化成功
            Toast.makeText(getContext(), "x5Ok", Toast.LENGTH_SHORT).show();
        }
        if (eventMessage.equals("clearCache")) {//清除缓存
            ViewGroup webview;
            if (isLocalWebview()) {
                webview = localBrowser;
            } else {
                webview = x5Browser;
            }
            OverrideUrlUtils.cleanCache(context, webview);
        }

        if (eventMessage.equals("qrzxing")) {//调用二维码
            // When Utils.filter() returns true the event is dropped without scanning or sharing.
            if (Utils.filter()) {
                return;
            }
            OverrideUrlUtils.qrcoderWithCallback(context, mAppConfig.qrCallback);
        }
        if (eventMessage.equals("share")) {//调用分享
            if (Utils.filter()) {
                return;
            }
            getShare();
        }
        if (eventMessage.equals("goForward")) {//前进
            if (isLocalWebview()) {
                if (localBrowser.canGoForward()) {
                    localBrowser.goForward();
                }
            } else {
                if (x5Browser.canGoForward()) {
                    x5Browser.goForward();
                }
            }
        }
        if (eventMessage.equals("goBack")) {//后退
            if (isLocalWebview()) {
                if (localBrowser.canGoBack()) {
                    localBrowser.goBack();
                }
            } else {
                if (x5Browser.canGoBack()) {
                    x5Browser.goBack();
                }
            }
        }
        if (eventMessage.equals("reload")) {//刷新
            if (isLocalWebview()) {
                localBrowser.reload();
            } else {
                x5Browser.reload();
            }

        }
        // Any message starting with "http" is treated as a URL: the side menu is closed and the
        // URL loaded in this fragment's browser.
        if (eventMessage.startsWith("http")) {
            //url跳转
            mMainActivity.closeLeftMenu();
            if (isLocalWebview()) {
                localBrowser.loadUrl(eventMessage);
            } else {
                x5Browser.loadUrl(eventMessage);
            }

        }
        //分享qq 返回
        if (eventMessage.equals("shareLose") && !TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)) {
            String js = JavaScriptUtils.callbackFunction(OverrideUrlUtils.qqShareCB, "0");
            JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
        }
        if (eventMessage.equals("shareSuccess") && !TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)) {
            String js = JavaScriptUtils.callbackFunction(OverrideUrlUtils.qqShareCB, "1");
            JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
        }
        //动画loading
        if (eventMessage.equals("splashOk1")) {
            if (isFirstLoad) {
                if (loadingDialog != null) {
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1")) {
                        loadingDialog.show();
                    }
                }
            }
        }
        if (eventMessage.equals("guideOk1")) {//首页完成引导页

            if (isFirstLoad) {
                if (loadingDialog != null) {
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1")) {
                        loadingDialog.show();
                    }
                }
            }
        }
        // Both upload events open the same choice dialog with this fragment as its listener, so
        // the choice arrives in onUploadClick or onCancel.
        if ("upload_file_multiple".equals(eventMessage) || "upload_file_single".equals(eventMessage)) {
            dialog = new FileUploadDialog(getContext());
            dialog.show(this);
        }

    }

    /**
     * 导航按钮功能
     *
     * @param function
     */
    public void getFunction(String function) {
        switch (function) {
            case "0":// 分享
                // Reads the first elements with classes BSLimg, BSLTitle and BSLContent and sends
                // their values to onWebShareInfo, or three empty strings when any is missing,
                // which falls back to getShare.
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), "javascript:(!function(){var imageUrlClass = document.getElementsByClassName('BSLimg')[0];var titleClass = document.getElementsByClassName('BSLTitle')[0];var contentClass = document.getElementsByClassName('BSLContent')[0];if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){   javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);   }else{javascript:window.webToNavite.onWebShareInfo('','','')}}())");
                break;
            case "1":// 摄像头扫描
                OverrideUrlUtils.qrcoderWithCallback(getContext(), mAppConfig.qrCallback);
                break;
            case "2": // 关于
                Intent intentAbout = new Intent(context, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case "3": // 清除缓存
                ViewGroup webview;
                if (isLocalWebview()) {
                    webview = localBrowser;
                } else {
                    webview = x5Browser;
                }
                OverrideUrlUtils.cleanCache(context, webview);
                break;
            case "4": // 浏览器中打开
                String newUrl;
                if (isLocalWebview()) {
                    newUrl = localBrowser.getUrl();
                } else {
                    newUrl = x5Browser.getUrl();
                }
                onAwakeOtherBrowser(newUrl);
                break;
            case "5": // 往右
                if (isLocalWebview()) {
                    if (localBrowser.canGoForward()) {
                        localBrowser.goForward();
                    }
                } else {
                    if (x5Browser.canGoForward()) {
                        x5Browser.goForward();
                    }
                }
                break;
            case "6": // 往左
                if (isLocalWebview()) {
                    if (localBrowser.canGoBack()) {
                        localBrowser.goBack();
                    }
                } else {
                    if (x5Browser.canGoBack()) {
                        x5Browser.goBack();
                    }
                }
                break;
            case "7": // 刷新
                if (isLocalWebview()) {
                    localBrowser.reload();
                } else {
                    x5Browser.reload();
                }
                break;

            case "8":// 退出系统
                mMainActivity.quit();
                break;
            case "9": // 打开左侧边栏
                mMainActivity.openLeftMenu();
                break;
        }
    }

    /**
     * 分享
     */
    private void getShare() {
        // Uses the page title, config's description or the title when that is empty, the app logo
        // from Utils.getLogoImage and the current page URL.
        String text, content, targetUrl;
        if (isLocalWebview()) {
            text = localBrowser.getTitle();
            content = mAppConfig.description;
            targetUrl = localBrowser.getUrl();
        } else {
            text = x5Browser.getTitle();
            content = mAppConfig.description;
            targetUrl = x5Browser.getUrl();
        }
        if (TextUtils.isEmpty(content)) {
            content = text;
        }
        ShareItem shareItem = new ShareItem(text, content, Utils.getLogoImage(context), targetUrl, "");
        OverrideUrlUtils.share(context, shareItem, 0);
    }

    /**
     * 获取链接
     *
     * @return
     */
    public String getUrl() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                return localBrowser.getUrl();
            }
        } else {
            if (x5Browser != null) {
                return x5Browser.getUrl();
            }
        }
        return null;
    }

    /**
     * Prefers the X5 wrapper whenever it exists and otherwise uses the local one.
     */
    public void postJS(String js) {
        if (x5Browser != null) {
            x5Browser.postJs(js);
        } else {
            localBrowser.postJs(js);
        }
    }

    /**
     * Cancels any earlier identification, then reports to the page's callback: "0" for an
     * exception or no fingerprint support, "1" on success, "0" after all tries fail, e.g. callback
     * fp yields javascript:fp("1"). startIdentify allows 3 tries and onNotMatch only shows the
     * tries left.
     */
    private void initFingerprint(final String callback) {
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        mFingerprintIdentify = new FingerprintIdentify(getActivity(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.e("tag", "Exception：" + exception.getLocalizedMessage());
                String js = "javascript:" + callback + "(\"0\")";
                if (isLocalWebview()) {
                    localBrowserPost(js);
                } else {
                    x5BrowserPost(js);
                }
            }
        });

        if (!mFingerprintIdentify.isFingerprintEnable()) {
            String js = "javascript:" + callback + "(\"0\")";
            if (isLocalWebview()) {
                localBrowserPost(js);
            } else {
                x5BrowserPost(js);
            }
        } else {
            Toast.makeText(context, "请按下指纹按钮识别", Toast.LENGTH_SHORT).show();
            mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    String js = "javascript:" + callback + "(\"1\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    Toast.makeText(context, "还可以尝试" + availableTimes + "次", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    String js = "javascript:" + callback + "(\"0\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The list and start index are nested inside a Bundle under the "bundle" extra, with keys
     * list_image and index.
     */
    private void showWebImage(ArrayList<String> images, int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_image", images);
        bundle.putInt("index", index);
        intent.putExtra("bundle", bundle);
        intent.setClass(context, ViewPagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each option re-checks its config flag; a disabled option returns before the final dismiss,
     * so the sheet then stays open.
     */
    class BottomSheetItemClick implements View.OnClickListener {
        String url;
        String imgUrl;

        public BottomSheetItemClick(String url, String imgUrl) {
            this.url = url;
            this.imgUrl = imgUrl;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.copyImageUrl:
                    //复制图片地址
                    if (!mAppConfig.longClickCopyImageUrl) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.clipboardManager(context, imgUrl);
                    break;
                case R.id.copyUrl:
                    //复制地址
                    if (!mAppConfig.longClickCopyUrl) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Utils.clipboardManager(context, url);
                    break;
                case R.id.openBrowser:
                    if (!mAppConfig.isBrowser) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    break;
                case R.id.saveImage:
                    //保存图片
                    if (!mAppConfig.longClickSaveImage) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Saving goes ahead only when permissionStorageHandle returns true.
                    if (PermissionUtils.permissionStorageHandle(getActivity(), Constants.permission_storage_request_web_long_click, Constants.permission_storage_web_long_click_setting)) {
                        DownPicUtil.downPic(context, imgUrl, new DownPicUtil.DownFinishListener() {
                            @Override
                            public void getDownPath(String path) { // 下载完成
                                // After download the path is shown and sent to handler with obj
                                // set, which inserts the file into the gallery and asks the media
                                // scanner to index it.
                                Utils.showToast(context, "图片路径：" + path);
                                Message msg = Message.obtain();
                                msg.obj = path;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onDownPath(List<String> filesPath) {

                            }
                        });
                    }
                    break;
                case R.id.qrCode:
                    if (PermissionUtils.permissionStorageHandle(getActivity(), Constants.permission_storage_request_qrcode_long_click, Constants.permission_storage_qrcode_long_click_setting)) {
                        // Decodes a QR code from the image; the text comes back through getResult
                        // into codeResult.
                        new LongClickImage(getActivity(), imgUrl, WebFragment.this);
                    }
                    break;
            }
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Handles the timeout from LoadThread on this handler's thread: shows a failure dialog whose
     * confirm reloads the page, and ends first-load handling if it was still pending.
     */
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.hide();
                            if (isLocalWebview()) {
                                localBrowser.reload();
                            } else {
                                x5Browser.reload();
                            }
                        }
                    });
                    customDialog.show("数据加载失败", "取消", "重新加载");
                    if (isFirstLoad) {
                        //首次加载网页结束
                        EventBus.getDefault().post(new CheckUpdate(1));
                        isFirstLoad = false;
                    }
                    break;
            }
        }
    }
}
