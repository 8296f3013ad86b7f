/*
 * Runs the web app's main screen: a configurable top navigation bar, a bottom tab bar in which
 * each tab holds a WebFragment page, an optional left drawer, and the code that passes native
 * results back into the current page as JavaScript. Most actions go through getCurrentFragment,
 * which finds the fragment by the selected tab's tag, and then through Utils.isLocalWebview, which
 * decides between the local browser and the X5 browser. Permission grants, activity results, local
 * broadcasts and EventBus events all end up as javascript: calls posted to that browser. Static
 * fields such as jsCallbackMethod, Constants.js_data and Constants.QRCODE_TYPE hold callback names
 * and pending data between the call that starts an action and the callback that finishes it.
 */
package com.telvolio.webapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.flyco.systembar.SystemBarHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jsyh.pushlibrary.HuaweiCallback;
import com.jsyh.pushlibrary.PushUtils;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.local.LocalBrowserChromeClient;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.MenuLeftFragment;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.ContactModel;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.ContactUtil;
import com.telvolio.webapp.utils.DeviceUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.UpDateControl;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.telvolio.webapp.views.MainView;
import com.telvolio.webapp.views.MyDrawerLayout;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.momo.fw.FloatActionController;
import com.momo.fw.service.FloatMonkService;
import com.nineoldandroids.view.ViewHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces that fragments, browser chrome clients, the Weibo SDK and
 * permission helpers call back into, so all of these callbacks land on this one activity.
 */
public class MainActivity extends BaseActivity implements MainView, TabHost.OnTabChangeListener, IWeiboHandler.Response, LocalBrowserChromeClient.VideoFullScreenCallback, ChangeBottomMenuListener, PermissionListener, NetChangeListeners {


    public TextView title;
    public ImageView share;

    public FrameLayout tabhostParent;
    public MyFragmentTabHost mTabHost;
    /**
     * Written only in the non-QR branch of onActivityResult, just before the result is forwarded
     * to it; every other method looks the fragment up again through getCurrentFragment.
     */
    private WebFragment currentFragment;
    /**
     * Start time in milliseconds of the current double-press window in doubleClick. It starts at
     * zero, so the first back press always opens a new window, because the current time minus zero
     * is far above 2000.
     */
    private long firstClick;
    /**
     * Set by controlBottomTabLayout only when its control argument is true.
     */
    public boolean jsTabCallGone;
    /**
     * Tab host height in pixels, captured in onWindowFocusChanged. When it is still zero,
     * controlBottomTabLayout uses 58 dp instead.
     */
    public int tabHostHeight;
    private boolean mIsExit;

    /**
     * Name of the page function that receives a pay result. onPayCallback calls it once and then
     * sets it back to null, so each stored name is answered only one time. Because the field is
     * static, its value is kept across activity instances.
     */
    public static String jsCallbackMethod = null;

    public View barHeight;
    public boolean jsNavCallGone;//是否改变了js调用
    /**
     * While true, controlBottomTabLayout returns without showing or hiding the tab bar.
     */
    public boolean touchHide;//按钮点击事件，是否取消底部导航栏控制

    /**
     * Local broadcast actions handled by PayPushBroadcast. initView registers the receiver for
     * these three actions, and onDestroy unregisters it.
     */
    public static final String PAY_ACTION = "com.telvolio.webapp.activity.MainActivity.PAY";
    public static final String JPUSH_ACTION = "com.telvolio.webapp.activity.MainActivity.PUSH";
    public static final String MI_REGISTER = "com.telvolio.webapp.activity.MainActivity.Mi";
    /**
     * Created together with the activity, so that initView and onDestroy register and unregister
     * the same receiver instance.
     */
    private PayPushBroadcast wxPayBroadcast = new PayPushBroadcast();
    private ActionMenuPopuWindow popuWindow;
    /**
     * Set in loadProperties only when the bottom menu is enabled, and passed to
     * ActionMenuPopuWindow. When the menu is off it stays zero.
     */
    private int bottomSize;//底部Tab的数量

    public RelativeLayout mNavigateLayout;
    private MyDrawerLayout mDrawerLayout;
    /**
     * Copied from config in initNavigator. Only whether these strings are empty is used, to decide
     * if the share and left buttons appear; clicks run the dynamic navigation strings below.
     */
    private String rightBtnFunction;
    private String leftBtnFunction;

    public ImageView mLeftMenu;
    /**
     * This class only reads these two strings: onClick passes them to WebFragment.getFunction for
     * the share button and the left button.
     */
    public String dynamicRightNavigation;
    public String dynamicLeftNavigation;

    private ContactUtil contactUtil;
    /**
     * Exit confirmation dialog, built on first use in quit and then reused. onDestroy dismisses
     * it, and onConfigurationChanged resizes it while it is showing.
     */
    private CustomDialog customDialog;
    /**
     * Rebuilt for each scan result that is not a URL, in codeResult. Its own confirm handler hides
     * it.
     */
    private CustomDialog qrDialog;
    private UpDateControl upDateControl;
    private HuaweiCallback huaweiCallback;

    /**
     * Cleared when an activity result arrives with Constants.video_request_code.
     */
    public String videoUrl;

    /**
     * Registers with EventBus first, so that both onEventMainThread handlers receive posts;
     * onDestroy unregisters. Push setup runs only when push is enabled. Each manufacturer-specific
     * branch needs both the configured push type and the device manufacturer to match. A device
     * that matches neither branch uses JPush only when JPush is the configured type; otherwise no
     * push service is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //获取手机厂商
        String factory = DeviceUtils.getManufacturer();
        if (mAppConfig.isPush) {
            if (AppConfig.HM_PUSH_TYPE.equals(mAppConfig.pushType) && "Huawei".equalsIgnoreCase(factory)) {
                huaweiCallback = new HuaweiCallback(this);
                PushUtils.hwInit(this, huaweiCallback);
            } else if (AppConfig.MI_PUSH_TYPE.equals(mAppConfig.pushType) && "Xiaomi".equalsIgnoreCase(factory)) {
                //小米
                String xm_APPID = getResources().getString(R.string.mi_app_id);
                String xm_APPKEY = getResources().getString(R.string.mi_app_key);
                PushUtils.registMiPush(this, xm_APPID, xm_APPKEY);
            } else if (AppConfig.JPUSH_TYPE.equals(mAppConfig.pushType)) {
                // Debug logging is turned off; passing true makes JPush print debug logs.
                JPushInterface.setDebugMode(false);//设置开启日志,发布时请关闭日志【true 输出debug日志】
                JPushInterface.init(this);
            }
        }
    }

    /**
     * Shows the floating action control again only if FloatMonkService is already running.
     * onDestroy stops that service through the same controller.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Utils.isMyServiceRunning(this, FloatMonkService.class)) {
            FloatActionController.getInstance().show();
        }
    }

    /**
     * Registers the local broadcast receiver, sets one of four layouts, and then wires the views.
     * setContentView has to come before every findViewById below. upDateControl has to be created
     * before checkUpdate, which calls a method on it.
     */
    @Override
    public void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAY_ACTION);
        intentFilter.addAction(JPUSH_ACTION);
        intentFilter.addAction(MI_REGISTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayBroadcast, intentFilter);
        // Picks a layout from the two alpha settings: nav bar only, tab bar only, both, or
        // neither. For example, a translucent nav bar over an opaque tab bar selects
        // activity_main_nav_alpha.
        if (Utils.isAlpha(mAppConfig.navBarAlpha) && !Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            //只有NavBar有透明度
            setContentView(R.layout.activity_main_nav_alpha);
        } else if (!Utils.isAlpha(mAppConfig.navBarAlpha) && Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            //只有tabBar有透明度
            setContentView(R.layout.activity_main_tab_alpha);
        } else if (Utils.isAlpha(mAppConfig.tabBarAlpha) && Utils.isAlpha(mAppConfig.navBarAlpha)) {
            //NavBar 和Tabbar都有透明度
            setContentView(R.layout.activity_main_full);
        } else {
            //无透明度
            setContentView(R.layout.activity_main);
        }
        // 获取tabhost点击区域的父容器
        tabhostParent = (FrameLayout) findViewById(R.id.tabhostParent);

        initNavigator();

        // The status bar spacer is handled only on API 19 and above; older devices hide the
        // barHeight view entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //state alpha
            SystemBarHelper.immersiveStatusBar(this, 0);
            barHeight = findViewById(R.id.barHeight);
            barHeight.setVisibility(View.VISIBLE);
            //特意处理沉浸式
            barHeight.setBackgroundColor(mAppConfig.mNavColor);
            // On API 19 exactly, the spacer's height is set by hand to the status bar height.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                params.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(params);
            }
            // The spacer ends with the status bar color. When the nav bar is shown, navBarAlpha is
            // parsed with parseInt, so it must be a whole number in the 0 to 255 range that
            // Drawable.setAlpha takes; anything else throws NumberFormatException.
            barHeight.setBackgroundColor(mAppConfig.stateColor);
            if (mAppConfig.isNav) {
                barHeight.getBackground().setAlpha(Integer.parseInt(mAppConfig.navBarAlpha));//设置透明度
            }
            SystemBarHelper.setHeightAndPadding(this, barHeight);

            // A stateTextColor of 1 switches the status bar to dark mode through SystemBarHelper;
            // any other value leaves it as it is.
            if (mAppConfig.stateTextColor == 1) {
                SystemBarHelper.setStatusBarDarkMode(this);
            }
        } else {
            //小于4.4直接影藏
            findViewById(R.id.barHeight).setVisibility(View.GONE);
        }

        initCopyright();

        initBottom();

        initReplace();

        initLeftMenu();

        upDateControl =new UpDateControl(mcontext);

        checkUpdate();

    }

    /**
     * When resource reading is on, replaces Constants.replaceMap with a map parsed from the
     * config/replace asset. The target type is the runtime class of the current map, so that map
     * must already be non-null. If the JSON is malformed, the error is logged and the old map is
     * kept.
     */
    private void initReplace() {
        if (mAppConfig.isReadResource) {
            String json = Utils.readAssetsTxt(this, "config/replace");
            try {
                Constants.replaceMap = gson.fromJson(json, Constants.replaceMap.getClass());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets up the top bar from config. When the nav bar is off, only the layout and its line are
     * hidden, so mNavigateLayout, share and mLeftMenu stay null in that case.
     */
    private void initNavigator() {
        //导航条
        title = (TextView) findViewById(R.id.navTitle);
        title.setTextColor(mAppConfig.navTextColor);
        if (!mAppConfig.isNav) {
            findViewById(R.id.navLayout).setVisibility(View.GONE);
            findViewById(R.id.navLine).setVisibility(View.GONE);
        } else {
            // A bad line color or alpha string is only logged. An alpha below 1, for example 0.8,
            // also hides the grey line under a translucent bar.
            try {
                findViewById(R.id.navLine).setBackgroundColor(Color.parseColor(mAppConfig.navBarLineColor));
                //当NavBar有透明度时，隐藏底部的灰色线条
                if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1) {
                    findViewById(R.id.navLine).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A controlHidenNavBar of "0" hides the nav layout but still configures it below, so
            // onHideFull can show it again later.
            if (mAppConfig.controlHidenNavBar.equals("0")) {
                findViewById(R.id.navLayout).setVisibility(View.GONE);
            }
            mNavigateLayout = (RelativeLayout) findViewById(R.id.navLayout);
            mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);

            //设置透明度
            if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
                mNavigateLayout.getBackground().setAlpha(Integer.parseInt(mAppConfig.navBarAlpha));
            }

            // The right button is shown only when a right function is configured; its icon is the
            // mipmap named by rightBtn.
            rightBtnFunction = mAppConfig.navBarRightBtnFunction;
            if (!TextUtils.isEmpty(rightBtnFunction)) {
                share = (ImageView) findViewById(R.id.share);
                share.setOnClickListener(this);
                share.setVisibility(View.VISIBLE);
                share.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.rightBtn));
            }

            leftBtnFunction = mAppConfig.navBarLeftBtnFunction;
            // The left button always gets a click listener, but it is made visible only when a
            // left function is configured.
            mLeftMenu = (ImageView) findViewById(R.id.ivOpenLeft);
            mLeftMenu.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftBtnFunction)) {
                mLeftMenu.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.leftBtn));
                mLeftMenu.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Records the tab host height on every focus change, because a view has a measured height only
     * after layout. controlBottomTabLayout uses this value as the height to show the tab bar at.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        tabHostHeight = mTabHost.getHeight();
    }

    private void initCopyright() {
        if (mAppConfig.isCopyrightBtn) {
            TextView copyright = (TextView) findViewById(R.id.copyright);
            if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
                copyright.getBackground().setAlpha(Integer.parseInt(mAppConfig.tabBarAlpha));
            }
            copyright.setVisibility(View.VISIBLE);
            copyright.setText(mAppConfig.copyrightTitle);
            copyright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mAppConfig.copyrightUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化左侧滑动
     */
    private void initLeftMenu() {

        // The drawer has a transparent scrim. It is unlocked only when isSwipe is "2"; any other
        // value locks it closed, so a swipe cannot open it but openLeftMenu still can. The menu
        // fragment, the background image and the slide animation are added only when the left menu
        // is enabled.
        mDrawerLayout = (MyDrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        if (mAppConfig.isSwipe.equals("2")) {
            //自定义滑动区域开启
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (mAppConfig.isLeftMenu) {
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu_content, new MenuLeftFragment()).commit();
            // A resource id of zero or less means no background image is set.
            if (mAppConfig.leftMenuBgImage > 0) {
                mDrawerLayout.setBackgroundResource(mAppConfig.leftMenuBgImage);
            }
            if (mAppConfig.isSwipe.equals("2")) {
                //自定义滑动区域开启
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            initEvents();

        }
    }

    /**
     * Animates the drawer while it slides and switches the browser back to LAYER_TYPE_NONE when
     * the drawer closes.
     */
    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            /**
             * 当滑动的时候调用
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer layout's first child is treated as the main content, and drawerView
                // as the menu.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 to 0 and
                // rightScale from 1 down to 0.8. At half open, scale is 0.5: the content shrinks
                // to 0.9, the menu scales to 0.85 and its alpha is 0.8.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                // Type "0" scales both views and slides the content. Type "1" only fades the menu
                // and slides the content by the menu width times slideOffset. Type "2" and any
                // other value leave the views alone.
                if (mAppConfig.leftMenuType.equals("0")) {
                    // Applies only to a drawer whose tag equals "LEFT", so the drawer view needs a
                    // non-null tag. The browser switches to software layers while the content
                    // scales, and onDrawerClosed switches it back.
                    if (drawerView.getTag().equals("LEFT")) {
                        ((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
                        float leftScale = 1 - 0.3f * scale;

                        ViewHelper.setScaleX(mMenu, leftScale);
                        ViewHelper.setScaleY(mMenu, leftScale);
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                        ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                        // With the pivot at the left edge and the vertical middle, the content
                        // shrinks toward its left side, and the translation keeps it next to the
                        // menu.
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.postInvalidate();
                    }
                } else if (mAppConfig.leftMenuType.equals("1")) {
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                } else if (mAppConfig.leftMenuType.equals("2")) {
                }
            }

            /**
             * 菜单打开
             */
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            /**
             * 菜单关闭
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                ((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_NONE);
            }
        });
    }


    /**
     * Attaches the tab host to realtabcontent, fills it in loadProperties, and then selects the
     * configured default tab, or tab 0 when there is no bottom config. When the bottom menu is
     * off, the tabs are still created but their parent and the divider are hidden, so the default
     * page still loads.
     */
    private void initBottom() {
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);//底端菜单栏

        // Dividers are turned off only above API 10, where setShowDividers exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        loadProperties();

        if (mAppConfig.layoutConfig.getBottomConfig() != null) {
            mTabHost.setCurrentTab(mAppConfig.layoutConfig.getBottomConfig().getDefIndex());//首次加载，显示默认的Tab
        } else {
            mTabHost.setCurrentTab(0);
        }
        try {
            findViewById(R.id.divide).setBackgroundColor(Color.parseColor(this.mAppConfig.tabLineColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mAppConfig.isBottomMenu) {
            this.tabhostParent.setVisibility(View.GONE);
            View divide = findViewById(R.id.divide);
            divide.setVisibility(View.GONE);
        }

    }


    /**
     * 动态加载属性：
     */
    private void loadProperties() {
        // True when every item is text-only (style 3) or every item is icon-only (style 2). For
        // example, three style-3 items give textNum 3, which equals size 3. Only the text branch
        // reads this flag, to remove the empty icon slot.
        boolean allTabsOneStyle = false;
        if (this.mAppConfig.isBottomMenu) {
            int textNum = 0;
            int iconNum = 0;
            for (LayoutItem item : this.mAppConfig.layoutConfig.getBottomConfig().getItems()) {
                if (item.getStyle() == 3) {
                    textNum++;
                }
                if (item.getStyle() == 2) {
                    iconNum++;
                }
            }
            if (textNum == this.mAppConfig.layoutConfig.getBottomConfig().getItems().size() || iconNum == this.mAppConfig.layoutConfig.getBottomConfig().getItems().size()) {
                allTabsOneStyle = true;
            }
            //底部Tab的数量
            bottomSize = this.mAppConfig.layoutConfig.getBottomConfig().getItems().size();
            // The height comes from viewHeight through Utils.realyPx. A value that is not a
            // number, or one that results in zero or less, falls back to 45 dp.
            int tabHeightInt;
            try {
                String tabHeight = this.mAppConfig.layoutConfig.getBottomConfig().getViewHeight();
                tabHeightInt = Utils.realyPx(this, Integer.parseInt(tabHeight));
                if (tabHeightInt <= 0) {
                    tabHeightInt = Utils.dip2px(this, 45);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tabHeightInt = Utils.dip2px(this, 45);
            }
            ViewGroup.LayoutParams layoutParams = mTabHost.getLayoutParams();
            layoutParams.height = tabHeightInt;

            mTabHost.setLayoutParams(layoutParams);
            mTabHost.requestLayout();
        }
        // Both colors default to white. If the normal color fails to parse, the press color is not
        // parsed either and both stay white.
        int tabNormalColorInt = Color.WHITE;
        int tabPressColorInt = Color.WHITE;
        try {
            tabNormalColorInt = Color.parseColor(this.mAppConfig.layoutConfig.getBottomConfig().getItemNormalColor());
            tabPressColorInt = Color.parseColor(this.mAppConfig.layoutConfig.getBottomConfig().getItemPressColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBottomConfig is read here even when the bottom menu is off, so the config must always
        // supply it.
        String textSize = this.mAppConfig.layoutConfig.getBottomConfig().getItemTextSize();
        int index = 0;
        // Builds one tab per item. Styles: 1 shows text and icon, 2 shows the icon only, 3 shows
        // the text only. Each tab carries a bundle with isFirstLoad, titleText, url and tab_index
        // for its WebFragment.
        for (LayoutItem item : this.mAppConfig.layoutConfig.getBottomConfig().getItems()) {
            // Tags are "tab0", "tab1" and so on; getCurrentFragment looks the fragment up by the
            // current one of these tags.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab" + index);
            View indicatorView = LayoutInflater.from(this).
                    inflate(R.layout.tab_indicator, null);
            // Indicator styling applies only when the bottom menu is on; otherwise the bare
            // inflated indicator is used, and its parent is hidden anyway.
            if (this.mAppConfig.isBottomMenu) {
                indicatorView.setBackgroundDrawable(SelectorUtils.generatorDrawableState(tabNormalColorInt, tabPressColorInt));

                if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
                    indicatorView.getBackground().setAlpha(Integer.parseInt(mAppConfig.tabBarAlpha));
                }

                TextView tabTitle = (TextView) indicatorView.findViewById(R.id.tab_title);
                ImageView tabIcon = (ImageView) indicatorView.findViewById(R.id.ivTabIcon);
                if (!TextUtils.isEmpty(textSize)) {
                    // textSize must be an integer string. setTextSize with one argument uses
                    // scaled pixels.
                    tabTitle.setTextSize(Integer.parseInt(textSize));
                }

                /*显示文字*/
                if (item.getStyle() == 1 || item.getStyle() == 3) {
                    if (allTabsOneStyle) {
                        tabIcon.setVisibility(View.GONE);
                    }

                    String tabTextNormalColor = this.mAppConfig.layoutConfig.getBottomConfig().getTextNormalColor();

                    String tabTextPressColor = this.mAppConfig.layoutConfig.getBottomConfig().getTextPressColor();

                    // These two text colors are parsed without a guard, so they must be valid
                    // color strings or loadProperties throws.
                    ColorStateList colorStateList = SelectorUtils.createColorStateList(Color.parseColor(tabTextNormalColor), Color.parseColor(tabTextPressColor));
                    tabTitle.setTextColor(colorStateList);
                    tabTitle.setText(item.getName());
                }
                //显示Icon
                if (item.getStyle() == 1 || item.getStyle() == 2) {
                    StateListDrawable stateListDrawable = SelectorUtils.generatorDrawableState(this, item.getIconNormal(), item.getIconPress());//设置底部图标
                    tabIcon.setImageDrawable(stateListDrawable);
                    // Icon-only items hide the title and center the icon without scaling it up.
                    if (item.getStyle() == 2) {
                        tabTitle.setVisibility(View.GONE);
                    }
                    if (item.getStyle() == 2) {
                        tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            }
            tabSpec.setIndicator(indicatorView);
            // The tab content is an empty placeholder view; the page itself comes from the
            // WebFragment class and bundle passed to addTab.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });


            Bundle bundle = new Bundle();
            boolean isFirstLoad = false;
            // isFirstLoad is true for the default tab, or for every tab when the bottom menu is
            // off.
            if (index == this.mAppConfig.layoutConfig.getBottomConfig().getDefIndex() || !this.mAppConfig.isBottomMenu) {
                isFirstLoad = true;
            }
            bundle.putBoolean("isFirstLoad", isFirstLoad);
            bundle.putString("titleText", item.getTitle());
            String startUrl;
            // mainUrl takes priority as the start page when it is set, but the touch handler below
            // still acts on url.
            if (!TextUtils.isEmpty(item.getMainUrl())) {
                startUrl = item.getMainUrl();
            } else {
                startUrl = item.getUrl();

            }
            bundle.putString("url", startUrl);
            bundle.putInt("tab_index", index);
            // Only the class of this fresh instance is passed to addTab, together with the bundle
            // built above.
            mTabHost.addTab(tabSpec, WebFragment.newInstance().getClass(), bundle);
            // Each tab view gets a touch listener bound to its index and item, so the listener can
            // act on the press before the tab switches.
            mTabHost.getTabWidget().getChildAt(index).setOnTouchListener(new OnTouchListener(index, item));
            index++;
        }
    }


    /**
     * Handles a tab press on ACTION_DOWN. Returning true consumes the touch, so the tab host never
     * sees the press and the selected tab stays the same; returning false lets the tab switch
     * normally.
     */
    private class OnTouchListener implements View.OnTouchListener {
        private int index;
        private LayoutItem item;

        private OnTouchListener(int index, LayoutItem item) {
            this.index = index;
            this.item = item;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Items with a url act according to its scheme; items without one run a numeric button
            // function instead.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    // For an http or https url, the current fragment gets onTabReselect if it
                    // implements OnTabReselectListener, and false is returned so the tab still
                    // switches.
                    if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")) {
                        Fragment currentFragment = getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
                            OnTabReselectListener l = (OnTabReselectListener) currentFragment;
                            l.onTabReselect();
                            return false;
                        }

                    } else if (item.getUrl().startsWith("tel:") || item.getUrl().startsWith("sms") || item.getUrl().startsWith("Mailto:")) {
                        ((WebFragment) getCurrentFragment()).postJS("window.location.href = '" + item.getUrl() + "'");
                        // tel:, sms and Mailto: urls are handed to the current page as a
                        // window.location change, and the press is consumed so the tab stays where
                        // it is.
                        return true;
                    } else if (item.getUrl().startsWith("BSL.")) {
                        ((WebFragment) getCurrentFragment()).postJS("javascript:(!function(){" + item.getUrl() + "}())");
                        // A url starting with "BSL." is run as script inside an immediately
                        // invoked function in the current page.
                        return true;
                    }
                } else if (!TextUtils.isEmpty(item.getBtnFunction())) {
                    //只处理数字编号的按钮功能
                    if (Pattern.matches("\\d+", item.getBtnFunction())) {
                        // Only all-digit btnFunction values reach this switch. Numbers outside 0
                        // to 10 match no case and return false, so the tab switches normally.
                        switch (item.getBtnFunction()) {
                            case "0":
                                // Share, QR scan, clear cache, forward, back and reload are posted
                                // as plain strings on EventBus; the string handler in this class
                                // reacts only to "js_download_ok".
                                EventBus.getDefault().post("share");
                                return true;
                            case "1":
                                EventBus.getDefault().post("qrzxing");
                                return true;
                            case "2":
                                Intent intentAbout = new Intent(MainActivity.this, AboutActivity.class);
                                startActivity(intentAbout);
                                return true;
                            case "3":
                                EventBus.getDefault().post("clearCache");
                                return true;
                            case "4":
                                openBrowser();
                                return true;
                            case "5":
                                EventBus.getDefault().post("goForward");
                                return true;
                            case "6":
                                EventBus.getDefault().post("goBack");
                                return true;
                            case "7":
                                EventBus.getDefault().post("reload");
                                return true;
                            case "8":
                                quit();
                                return true;
                            case "9":
                                openLeftMenu();
                                return true;
                            case "10":
                                // Opens the sub-menu popup only when the item has entries, but the
                                // press is consumed either way.
                                if (item.getBottomMenu() != null && item.getBottomMenu().size() > 0) {
                                    popupMenu(v, item);
                                }
                                return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    //导航条文字响应点击事件
    @Override
    public void onClick(View v) {
        // The left button runs dynamicLeftNavigation and the share button runs
        // dynamicRightNavigation in the current page through WebFragment.getFunction.
        switch (v.getId()) {
            case R.id.ivOpenLeft:
                ((WebFragment) getCurrentFragment()).getFunction(dynamicLeftNavigation);
                break;
            case R.id.share:
                ((WebFragment) getCurrentFragment()).getFunction(dynamicRightNavigation);
                break;
            default:
                break;
        }

    }

    /**
     * 全屏显示
     */
    @Override
    public void onShowFull() {
        // Full-screen video hides the nav bar and onHideFull shows it again. mNavigateLayout
        // exists only when the nav bar is enabled in config.
        mNavigateLayout.setVisibility(View.GONE);
    }

    /**
     * 非全屏显示
     */
    @Override
    public void onHideFull() {
        mNavigateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread through runOnUiThread and updates the one tab selected by
     * model.getItemId, which must be a valid tab index. Each part changes only when its fields are
     * set: both images, non-empty text, a size other than -1, or both text colors.
     */
    @Override
    public void changeBottomMenu(final BottomMenuItemModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View childTabViewAt = mTabHost.getTabWidget().getChildTabViewAt(model.getItemId());
                if (!(TextUtils.isEmpty(model.getItemImage1())) && !(TextUtils.isEmpty(model.getItemImage2()))) {
                    ImageView tabIcon = (ImageView) childTabViewAt.findViewById(R.id.ivTabIcon);
                    StateListDrawable stateListDrawable = SelectorUtils.generatorDrawableState(MainActivity.this, model.getItemImage1(), model.getItemImage2());//设置底部图标
                    tabIcon.setImageDrawable(stateListDrawable);
                }
                TextView textView = (TextView) childTabViewAt.findViewById(R.id.tab_title);
                //修改文字
                if (!(TextUtils.isEmpty(model.getItemText()))) {
                    textView.setText(model.getItemText());
                }
                //修改文字尺寸
                if (model.getItemTextSize() != -1) {
                    textView.setTextSize(model.getItemTextSize());
                }
                //修改文字颜色
                if (!(TextUtils.isEmpty(model.getItemTextColor1())) && !(TextUtils.isEmpty(model.getItemTextColor2()))) {
                    // Both text colors are parsed without a guard, so invalid strings throw here
                    // on the UI thread.
                    ColorStateList textViewColor = SelectorUtils.createColorStateList(Color.parseColor(model.getItemTextColor1()), Color.parseColor(model.getItemTextColor2()));
                    textView.setTextColor(textViewColor);
                }

            }
        });
    }

    /**
     * Finishes an action that needed a permission. Request codes come from Constants, and results
     * go back to the page through setJsCallbackMethod.
     */
    @Override
    public void onGranted(int request) {
        switch (request) {
            case Constants.PERMISSION_CONTACT:
                //请求联系人.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back in onActivityResult under CONTACT_CALLBACK and is
                // sent to singleContactCallBack.
                startActivityForResult(intent, Constants.CONTACT_CALLBACK);
                break;
            case Constants.PERMISSION_CONTACT_ALL: {
                ContactUtil contactUtil = new ContactUtil(this);
                // Sends the whole contact list to the page as one JSON string.
                setJsCallbackMethod(Constants.allContactCallBack, gson.toJson(contactUtil.getContactList()));
                break;
            }
            case Constants.WRITE_CONTACTS:
                // Needs both the contact JSON and the callback name; if either is empty, nothing
                // is sent. Bad JSON shows a toast and sends no callback. Otherwise the page
                // receives "1" when the contact was written and "0" when it was not.
                if (!TextUtils.isEmpty(Constants.addContactData) && !TextUtils.isEmpty(Constants.addContactCallBack)) {
                    AddContact model = new AddContact();
                    try {
                        model = gson.fromJson(Constants.addContactData, AddContact.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Utils.showToast(this, "联系人信息有误");
                        break;
                    }
                    ContactUtil addContactUtil = new ContactUtil(this);
                    //写联系人.
                    if (addContactUtil.addContact(model)) {
                        setJsCallbackMethod(Constants.addContactCallBack, "1");
                    } else {
                        setJsCallbackMethod(Constants.addContactCallBack, "0");
                    }
                }
                break;
            case Constants.WRITE_STORAGE:
                try {
                    // Constants.js_data holds a JSON array of URL strings saved before the
                    // permission prompt. It goes to DownloadFileExcutorService with type 1, and it
                    // is cleared in finally whether or not parsing succeeds.
                    ArrayList<String> urls = gson.fromJson(Constants.js_data, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    Intent serviceIntent = new Intent(this, DownloadFileExcutorService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putStringArrayList("urls", urls);
                    serviceIntent.putExtras(bundle);

                    startService(serviceIntent);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    Constants.js_data = null;
                }
                break;
            case Constants.PERMISSION_READ_PHONE:
                // Sends the phone info object to the page as JSON.
                setJsCallbackMethod(Constants.phoneInfoCallBack, gson.toJson(Utils.getPhoneInfo(this)));
                break;
        }
    }

    /**
     * A denied contact permission opens the settings prompt, labelled for reading or for writing
     * contacts; other denied request codes are ignored.
     */
    @Override
    public void onDenied(List<String> deniedPermission, int request) {
        switch (request) {
            case Constants.PERMISSION_CONTACT:
            case Constants.PERMISSION_CONTACT_ALL:
                MyPermissionUtils.openSettingActivity(this, "读取联系人", -1);
                break;
            case Constants.WRITE_CONTACTS:
                MyPermissionUtils.openSettingActivity(this, "修改联系人", -1);
                break;

        }
    }

    /**
     * 统一的js回调方式
     *
     * @param callback js回调方法名
     * @param value    回调数据
     */
    private void setJsCallbackMethod(String callback, String value) {
        // Wraps the function name and value into a call string through
        // JavaScriptUtils.callbackFunction and posts it to the browser type that is active in the
        // current tab.
        String url = JavaScriptUtils.callbackFunction(callback, value);
        if (Utils.isLocalWebview(this)) {
            JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getLocalBrowser(), url);
        } else {
            JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getX5Browser(), url);
        }
    }

    /**
     * 网络改变状态回调
     *
     * @param type 网络类型
     */
    @Override
    public void onNetType(String type) {
        // Does nothing while the callback name is an empty string; NetCallBackMethod itself must
        // not be null, or equals throws.
        if (!Constants.NetCallBackMethod.equals("")) {
            String url = JavaScriptUtils.callbackFunction(Constants.NetCallBackMethod, type);
            if (Utils.isLocalWebview(this)) {
                JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getLocalBrowser(), url);
            } else {
                JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getX5Browser(), url);
            }
        }

    }

    /**
     * Asks the current page to open in another browser, passing an empty string.
     */
    public void openBrowser() {
        ((WebFragment) getCurrentFragment()).onAwakeOtherBrowser("");
    }

    /**
     * Shows the item's sub-menu 5 pixels below the pressed tab and passes the tab count on to the
     * popup.
     */
    private void popupMenu(View v, LayoutItem item) {
        popuWindow = new ActionMenuPopuWindow(this, item.getBottomMenu(), bottomSize);
        if (popuWindow != null) {
            popuWindow.showAsDropDown(v, 0, 5);
        }
    }

    /**
     * Returns the fragment whose tag matches the selected tab. The many casts to WebFragment
     * elsewhere assume that every tab holds a WebFragment that has already been added.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    public WebFragment getWebFragment() {
        return (WebFragment) getCurrentFragment();
    }

    //返回按钮，响应WebView的history
    @Override
    public void onBackPressed() {
        // With the exit dialog option on and exit_mode "0", back goes back in page history when
        // Utils.isNetworkAvailable is non-zero and the page can go back; otherwise it falls
        // through to doubleClick. Any other exit_mode goes straight to doubleClick. With the
        // option off, back navigates history under the same conditions and otherwise exits the app
        // at once.
        L.e("onbackpresed -----");
        if (mAppConfig.isExitDialog) {
            if (mAppConfig.exit_mode.equals("0")) {//返回上一页
                if (Utils.isNetworkAvailable(this) != 0) {
                    if (((WebFragment) getCurrentFragment()).canGoback()) {
                        if (Utils.isLocalWebview(this)) {
                            ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                        } else {
                            ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                        }
                    } else {
                        doubleClick();
                    }
                } else {
                    doubleClick();
                }
            } else {//直接关闭程序
                doubleClick();
            }

        } else {
            if (Utils.isNetworkAvailable(this) != 0) {
                if (((WebFragment) getCurrentFragment()).canGoback()) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                    }
                } else {
                    exitApp();
                }
            } else {
                exitApp();
            }
        }

    }


    /**
     * 连续点击两次可退出
     */
    private void doubleClick() {
        // A press more than 2000 ms after the window started opens a new window: it goes back in
        // history if possible, or otherwise may show a toast. A second press within 2000 ms calls
        // quit. Presses at 10000 and 11500 ms quit; presses at 10000 and 12500 ms each open a new
        // window.
        if (System.currentTimeMillis() - firstClick > 2000) {
            firstClick = System.currentTimeMillis();
            if (((WebFragment) getCurrentFragment()).canGoback()) {
                if (Utils.isLocalWebview(this)) {
                    ((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
                } else {
                    ((WebFragment) getCurrentFragment()).getX5Browser().goBack();
                }
            } else {
                // The toast is shown only when exitType is EXIT_TOAST; with other types the first
                // press is silent.
                if (Constants.EXIT_TOAST.equals(mAppConfig.exitType)) {
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            quit();
        }
    }

    /**
     * 退出程序的方法
     */
    public void quit() {
        // With exitType EXIT_DIALOG, the confirm dialog is built once and reused, and its confirm
        // button exits. Any other type exits at once.
        if (Constants.EXIT_DIALOG.equals(mAppConfig.exitType)) {//弹出提示框
            if (customDialog == null)
                customDialog = new CustomDialog(mcontext, "确定退出吗？", "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitApp();
                    }
                });
            customDialog.show();
        } else {
            exitApp();
        }
    }


    /**
     * Removes the stored js_orientation preference, asks ScreenManager to finish its activities,
     * and then ends the process with System.exit, so nothing after this call runs.
     */
    private void exitApp() {
        SPUtils.remove(this, "js_orientation");
        ScreenManager.getScreenManager().finishAllActivity();
        System.exit(0);
    }

    @Override
    public void error(String msg, Object tag) {

    }

    /**
     * A scan result that starts with http is loaded in the current browser; anything else is shown
     * as text in a dialog.
     */
    private void codeResult(String result) {
        if (result.startsWith("http")) {
            if (Utils.isLocalWebview(this)) {
                ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(result);
            } else {
                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(result);
            }
        } else {
            qrDialog = new CustomDialog(this, result, "取消", "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qrDialog.hide();
                }
            });
            qrDialog.show();
        }
    }

    /**
     * 转义后放入js单引号字符串中
     */
    private static String escapeJsString(String value) {
        // Backslashes are escaped first, then single quotes, newlines and carriage returns, so the
        // text fits inside a single-quoted JS string; escaping backslashes last would double the
        // escapes just added. For example, a'b becomes a\'b. Null stays null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Handles the result in stages. First QQ share, then a picked contact; a pick with no data
     * ends the whole method. Then settings returns for permissions stop processing if handled.
     * After that, a scan result with data goes to the page, and every other result goes to the
     * current fragment, the Tencent and Weibo handlers, and the video request check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Tencent.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    try {
                        // Only a ret of 0 in the JSON counts as success; any other value shows no
                        // toast and posts nothing.
                        if (new JSONObject(o.toString()).getInt("ret") == 0) {
                            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                            EventBus.getDefault().post("shareSuccess");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }

                @Override
                public void onCancel() {
                    Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                }
            });


        }
        if (requestCode == Constants.CONTACT_CALLBACK) {//请求联系人
            // A cancelled pick returns null data, which also skips every later stage of this
            // method.
            if (data == null)
                return;
            contactUtil = new ContactUtil(this);
            ContactModel model = contactUtil.getSingleContacts(data);
            String value = gson.toJson(model);
            String url = JavaScriptUtils.callbackFunction(Constants.singleContactCallBack, value);
            if (Utils.isLocalWebview(this)) {
                JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getLocalBrowser(), url);
            } else {
                JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getX5Browser(), url);
            }
        }
        // A return from permission settings that was handled ends processing here.
        if (onActivityResutlForPermission(requestCode))
            return;

        if (requestCode == Constants.QRCODE_REQUEST_CODE && data != null) {
            //拿到二维码扫描的结果
            final String jsCallback = data.getStringExtra("callback");
            final String content = data.getStringExtra("data");
            final String escapedContent = escapeJsString(content);
            //通过js回调到web页面
            //1. 判断是否是本地WebView
            // 2.判断扫码结果
            if (Utils.isLocalWebview(this)) {
                ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        // QRCODE_TYPE 1 means the result is handled natively through codeResult.
                        // Any other value calls the page callback when controlQRCodeResult is "0",
                        // or falls back to codeResult, and then resets QRCODE_TYPE to 1 for the
                        // next scan.
                        if (Constants.QRCODE_TYPE == 1) {
                            codeResult(content);
                        } else {
                            if (Constants.controlQRCodeResult.equals("0")) {
                                String url = "javascript:" + jsCallback + "('" + escapedContent + "')";
                                ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);
                            } else {
                                codeResult(content);
                            }
                            Constants.QRCODE_TYPE = 1;
                        }
                    }
                });

            } else {
                ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                    @Override
                    public void run() {
                        // Same choice as for the local browser, applied to the X5 browser.
                        if (Constants.QRCODE_TYPE == 1) {
                            codeResult(content);
                        } else {
                            if (Constants.controlQRCodeResult.equals("0")) {
                                String url = "javascript:" + jsCallback + "('" + escapedContent + "')";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);
                            } else {
                                codeResult(content);
                            }
                            Constants.QRCODE_TYPE = 1;
                        }
                    }
                });
            }
        } else {
            currentFragment = (WebFragment) getCurrentFragment();
            if (currentFragment != null) {
                // Results this method does not claim are forwarded to the current WebFragment, and
                // are also offered to the Tencent login handler below.
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }

            //QQ登录回调，只能在当前activity调回调
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }
            });
            //微博回调
            if (LoginManage.mSsoHandler != null) {
                // The Weibo authorize callback runs only while LoginManage holds an SSO handler.
                LoginManage.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (requestCode == Constants.video_request_code) {
                videoUrl = null;
            }
        }
    }

    /**
     * 默认回调方式
     *
     * @param requestCode 请求码
     * @return 是否已处理
     */
    public boolean onActivityResutlForPermission(int requestCode) {
        // Rechecks the permission for the request code after the user returns from settings and,
        // if it is granted, runs the pending action. Returns true when the result was consumed.
        // The screenshot-share code is counted as handled even when still denied; the other codes
        // stay unhandled when denied.
        boolean handled = false;
        switch (requestCode) {
            case Constants.permission_camera://使用相机权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.isLocalWebview(MainActivity.this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                // The scan is started from a runnable posted to the browser view,
                                // using the QR callback from config.
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    }
                    handled = true;
                }
                break;
            case Constants.permission_storage://下载权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the pending update download.
                    upDateControl.okDownload();
                    handled = true;
                }
                break;
            case Constants.permission_storage_share_setting://分享截图权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Shares the screenshot data that the shareCutImage event saved in
                    // Constants.js_data.
                    ShareManage.shareCutImage(Constants.js_data, getWebFragment().getBrowser());
                }
                handled = true;
                break;
            case Constants.permission_location:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The page's location callback name comes from AppConfig.
                    String locationCallback = mAppConfig.getCallbackLocation();
                    ((WebFragment) getCurrentFragment()).getLocationResult(locationCallback);
                    handled = true;
                }
                break;
            case Constants.permission_phone_state://获取手机信息
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    final String callback = mAppConfig.getCallbackPhoneState();
                    if (Utils.isLocalWebview(MainActivity.this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the device IMEI to the page as a single quoted argument.
                                String url = "javascript:" + callback + "('" + Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + callback + "('" + Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);
                            }
                        });
                    }
                    handled = true;
                }
                break;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e("momo", "MainActivity onPause()");
    }

    /**
     * Reverses the registrations made in onCreate and initView: EventBus, the update control, the
     * exit dialog, the local broadcast receiver and the floating service.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (upDateControl!=null){
            upDateControl.destory();
        }
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        // 取消广播注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayBroadcast);
        FloatActionController.getInstance().stopMonkServer(this);
    }

    /**
     * Reacts only to "js_download_ok", calling Constants.js_callback with no value, and only when
     * that name is non-empty. Every other string posted on EventBus is ignored here.
     */
    @MainThread
    public void onEventMainThread(String msg) {
        switch (msg) {
            case "js_download_ok":
                //回调方法为空时不执行操作
                if (!TextUtils.isEmpty(Constants.js_callback)) {
                    JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), JavaScriptUtils.callbackFunction(Constants.js_callback, null));
                }
        }
    }


    /**
     * For a shareCutImage message, shares the data at once when the storage check returns true.
     * Otherwise it saves the data in Constants.js_data so that the permission result or the return
     * from settings can share it later.
     */
    @MainThread
    public void onEventMainThread(EventBusMessage msg) {
        if (!TextUtils.isEmpty(msg.flag) && "shareCutImage".equals(msg.flag)) {
            String data = (String) msg.getMapData().get("data");
            if (PermissionUtils.permissionStorageHandle(this, Constants.permission_storage_request_share, Constants.permission_storage_share_setting)) {
                ShareManage.shareCutImage(data, getWebFragment().getBrowser());
            } else {
                Constants.js_data = data;
            }
        }
    }

    /**
     * 检查应用版本更新
     */
    private void checkUpdate() {
        // Checks for an update using the url of the first bottom item, so the config must contain
        // at least one item.
        upDateControl.checkUpDate(mAppConfig.layoutConfig.getBottomConfig().getItems().get(0).getUrl());
    }

    //js调用
    public void openLeftMenu() {
        // Opens the drawer from a runnable posted to it; does nothing when the left menu is
        // disabled. A drawer locked closed can still be opened this way.
        if (mAppConfig.isLeftMenu) {
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
    }

    /**
     * 关闭左侧菜单回调
     */
    public void closeLeftMenu() {
        // Closes the drawers only when the left menu is enabled and the start drawer is open.
        if (mAppConfig.isLeftMenu) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawers();
                    }
                });
            }
        }
    }

    /**
     * 控制底部的状态
     *
     * @param jsCallbackGone 按钮点击后，页面是否影藏
     * @param hiden          "0"为隐藏，其他值为显示，为空时切换显示状态
     * @param control        是否改变之前的状态
     */
    public void controlBottomTabLayout(final boolean jsCallbackGone, final String hiden, final boolean control) {
        // Shows or hides the tab bar parent. A hiden of "0" hides it with an animation, but only
        // when it has height. Any other non-empty value shows it: instantly when jsCallbackGone is
        // false, animated when true. An empty or null hiden toggles: a GONE bar is shown the same
        // way, and a visible one is hidden.
        if (tabHostHeight == 0) {
            // Falls back to 58 dp when no height has been measured yet.
            tabHostHeight = Utils.dip2px(this, 58);
        }
        if (!touchHide) {//是否操作了底部菜单自动显示影藏
            if (control) {//改变之前的js状态
                jsTabCallGone = jsCallbackGone;
            }

            // Posted to the view so that getHeight and getVisibility reflect the layout at the
            // time it runs.
            tabhostParent.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(hiden)) {
                        if (hiden.equals("0")) {//底部影藏
                            if (tabhostParent.getHeight() > 0) {
                                AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
                            }
                        } else {//底部显示
                            if (!jsCallbackGone) {
                                ViewGroup.LayoutParams params = tabhostParent.getLayoutParams();
                                params.height = tabHostHeight;
                                tabhostParent.requestLayout();
                                tabhostParent.setVisibility(View.VISIBLE);
                            } else {
                                // When the bar already has height, the animated show is skipped.
                                if (tabhostParent.getHeight() <= 0) {
                                    AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
                                }
                            }
                        }

                    } else {
                        if (tabhostParent.getVisibility() == View.GONE) {//等于影藏
                            if (!jsCallbackGone) {
                                ViewGroup.LayoutParams params = tabhostParent.getLayoutParams();
                                params.height = tabHostHeight;
                                tabhostParent.requestLayout();
                                tabhostParent.setVisibility(View.VISIBLE);
                            } else {
                                AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
                            }
                        } else {//等于显示
                            AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void controlNavRightMenu(String hiden, String image) {

    }

    @Override
    public void onSetStateBarColor(String colors) {
        // Parses a color string sent by the page and paints the status bar spacer; an invalid
        // string makes Color.parseColor throw IllegalArgumentException.
        int color = Color.parseColor(colors);
        barHeight.setBackgroundColor(color);
    }

    @Override
    public void onTabBarColor(String colors) {

    }

    @Override
    public void onHideState(String hiden) {

    }

    @Override
    public void onJsTitleName(String title) {

    }

    @Override
    public void onJsNavBarAlpha(String alpha) {

    }

    @Override
    public void onJsTabbarAlpha(String alpha) {

    }


    /**
     * Calls onTabReselect on the newly selected fragment, the same call the touch listener makes
     * for http tabs.
     */
    @Override
    public void onTabChanged(String tabId) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
            OnTabReselectListener l = (OnTabReselectListener) currentFragment;
            l.onTabReselect();
        }
    }

    /**
     * Landscape switches to sticky immersive full screen and portrait restores normal UI. Above
     * API 19 the spacer is hidden or shown. On API 19 and below its height changes instead:
     * landscape sets it to the status bar height and clears isBarHeightVisiable, and portrait adds
     * the status bar height once, only while that flag is clear.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (customDialog!=null&&customDialog.isShowing()){
            customDialog.resetSize();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                barHeight.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                isBarHeightVisiable = false;
                ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                params.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(params);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                barHeight.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !isBarHeightVisiable) {
                isBarHeightVisiable = true;
                ViewGroup.LayoutParams params = barHeight.getLayoutParams();
                params.height = params.height + SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(params);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Guards the API 19 and below portrait branch, so the status bar height is added only once
     * after each landscape switch.
     */
    public boolean isBarHeightVisiable = true;

    /**
     * Passes the new intent to the Weibo share API, when one exists, so that onResponse receives
     * the share result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ShareManage.mIWeiboShareAPI != null)
            ShareManage.mIWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    //微博响应回调
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error code 0 shows a success toast, 1 a cancel toast and 2 a failure toast; other codes
        // show nothing.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Passes every result to MyPermissionUtils with this activity as the listener, and then
     * handles the request codes below. An empty grantResults, which Android reports for an
     * interrupted request, stops here. Each case checks only the first result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new MyPermissionUtils().requestPermissionsResult(requestCode, permissions, grantResults, this);
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case Constants.permission_camera_request:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.isLocalWebview(MainActivity.this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
                            }
                        });
                    }
                }
                break;
            case Constants.permission_storage_request:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the pending update download once storage permission is granted.
                    upDateControl.okDownload();
                }
                break;
            case Constants.permission_storage_request_share:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Shares the screenshot data that was saved while the permission was pending.
                    ShareManage.shareCutImage(Constants.js_data, getWebFragment().getBrowser());
                }
                break;
            case Constants.permission_location_request:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String locationCallback = mAppConfig.getCallbackLocation();
                    ((WebFragment) getCurrentFragment()).getLocationResult(locationCallback);
                }
                break;
            case Constants.permission_location_html_request:
                // Grants the page's pending geolocation request through the chrome client of
                // whichever browser type is active.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Utils.isLocalWebview(this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().getLocalBrowserChromeClient().setGeoPermissionsCallback();
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().getX5BrowserChromeClient().setGeoPermissionsCallback();
                    }
                }
                break;
            case Constants.permission_phone_state_request:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String callback = mAppConfig.getCallbackPhoneState();
                    if (Utils.isLocalWebview(MainActivity.this)) {
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the device IMEI to the page's phone-state callback.
                                String url = "javascript:" + callback + "('" + Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(url);
                            }
                        });
                    } else {
                        ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + callback + "('" + Utils.getIMEI(MainActivity.this) + "')";
                                ((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(url);
                            }
                        });
                    }
                }
                break;
        }
    }

    //支付、推送注册结果的广播回调
    class PayPushBroadcast extends BroadcastReceiver {
        /**
         * Pay results go to onPayCallback. Push registration codes go to the callback named in the
         * intent. The third action's code goes to Constants.js_callback.
         */
        @Override
        public void onReceive(Context context, Intent msg) {
            if (PAY_ACTION.equals(msg.getAction())) {
                String payCode = msg.getStringExtra("code");
                if (Utils.isLocalWebview(context)) {
                    // Concatenating with "" turns a missing code extra into the text "null".
                    onPayCallback(payCode + "");
                } else {
                    onPayCallback(payCode + "");
                }
            } else if (JPUSH_ACTION.equals(msg.getAction())) {
                final ViewGroup webView = getWebFragment().getBrowser();
                final String callback = msg.getStringExtra("callback");
                // The registration code defaults to 0 when the extra is missing.
                final int registerCode = msg.getIntExtra("code", 0);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callback + "('" + registerCode + "')";
                        JavaScriptUtils.postJsInWebView(MainActivity.this, webView, url);
                    }
                });
            } else if (MI_REGISTER.equals(msg.getAction())) {
                ViewGroup webView = getWebFragment().getBrowser();
                String miRegitsterCode = msg.getStringExtra("code");
                // Sent directly, without posting to the browser first.
                JavaScriptUtils.postJsInWebView(context, webView, JavaScriptUtils.callbackFunction(Constants.js_callback, miRegitsterCode));
            }
        }

    }

    /**
     * Does nothing while no callback name is stored. Otherwise it posts a runnable to the browser
     * that calls the stored function with the code and then clears jsCallbackMethod, so a second
     * result cannot call it again. The name is read inside the runnable, so it must still be set
     * when the runnable runs.
     */
    private void onPayCallback(final String code) {
        //回调方法为空时不执行操作
        if (!TextUtils.isEmpty(jsCallbackMethod)) {
            if (Utils.isLocalWebview(MainActivity.this)) {
                ((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + jsCallbackMethod + "('" + code + "')";
                        ((WebFragment) getCurrentFragment()).getLocalBrowser().postJs(url);
                        jsCallbackMethod = null;
                    }
                });
            } else {
                ((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + jsCallbackMethod + "('" + code + "')";
                        ((WebFragment) getCurrentFragment()).getX5Browser().postJs(url);
                        jsCallbackMethod = null;
                    }
                });
            }
        }
    }
}
