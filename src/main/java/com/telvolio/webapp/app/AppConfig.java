/*
 * Holds the app-wide settings. Most public fields are filled by XStream from a "config" XML
 * element through their aliases, while fields marked XStreamOmitField hold runtime state or values
 * derived from the mapped strings. One shared instance is created by getInstance or installed by
 * setInstance, and initAppConfig then derives the remaining values: it filters the bottom and left
 * menu items of layoutConfig, turns colour and alpha strings into usable values, builds the
 * navigation icon map and works out the cache-clearing interval. Other code reads the public
 * fields directly afterwards, and getFilterIps loads the filter IP list from the database when it
 * is first asked for.
 */
package com.telvolio.webapp.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.modes.GuideImages;
import com.telvolio.webapp.uiconfig.LayoutConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.UiUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化APP配置文件信息
 */
@XStreamAlias("config")
public class AppConfig {

    /**
     * Shared singleton, marked volatile so that the double-checked locking in getInstance never
     * hands another thread a half-built object.
     */
    @XStreamOmitField
    private volatile static AppConfig instance;
    @XStreamOmitField
    private Context context;

    /**
     * Replaces the shared instance outright, and later getInstance calls return this object
     * unchanged. initAppConfig still has to run on it to fill the derived fields.
     */
    public static void setInstance(AppConfig instance) {
        AppConfig.instance = instance;
    }

    /**
     * Loaded by the constructor through UiUtils.pullXML. initAppConfig edits its bottom and left
     * item lists in place.
     */
    @XStreamOmitField
    public LayoutConfig layoutConfig;

    /**
     * Parsed from navColorStr by initNavigation, and only when isNav is true.
     */
    @XStreamOmitField
    public  int mNavColor;//导航栏颜色

    @XStreamOmitField
    public int navTextColor;//导航字体颜色

    /**
     * Parsed from stateColorStr on every initAppConfig call, whatever isNav is.
     */
    @XStreamOmitField
    public int stateColor;//状态栏颜色

    /**
     * Mipmap resource id looked up by name from letMenuImageStr.
     */
    @XStreamOmitField
    public int leftMenuBgImage;//侧边栏背景


    @XStreamAlias("mainUrl")
    public String mainUrl;//首页地址

    @XStreamAlias("inid")
    public String inid;//APP ID

    @XStreamAlias("isNetMethod")
    public boolean isNetMethod;//是否禁止直接访问IP

    @XStreamAlias("CustomUA")
    public String CustomUA;//自定义UA

    @XStreamAlias("userAgentType")
    public String userAgentType;//自定义UA

    @XStreamAlias("appoint_browser")
    public String appoint_browser;//指定浏览器打开地址

    @XStreamAlias("isIntentExternal")
    public boolean isIntentExternal;

    @XStreamAlias("isLongClick")
    public boolean isLongClick;

    @XStreamAlias("longClickSaveImage")
    public boolean longClickSaveImage;//长按保存图片

    @XStreamAlias("longClickCopyImageUrl")
    public boolean longClickCopyImageUrl;//长按复制图片地址

    @XStreamAlias("longClickCopyUrl")
    public boolean longClickCopyUrl;//长按复制网址


    @XStreamAlias("copyrightUrl")
    public String copyrightUrl;

    @XStreamAlias("copyrightTitle")
    public String copyrightTitle;



    @XStreamAlias("is_portrait")
    public boolean isPortrait;//竖屏

    @XStreamAlias("is_adve")
    public boolean isAdve;//是否显示广告

    @XStreamAlias("api_adve")
    public String apiAdve;//广告接口



    @XStreamAlias("is_login")
    public boolean isLogin;//登陆功能

    @XStreamAlias("is_qrcode")
    public boolean isQRCode;//扫码功能

    @XStreamAlias("is_js_screen")
    public boolean isJsScreen;//调用手机前后置摄像头使用

    @XStreamAlias("is_location")
    public boolean isLocation;//定位功能

    @XStreamAlias("is_share")
    public boolean isShare;//分享功能

    @XStreamAlias("isShareByPlatform")
    public boolean isShareByPlatform;//使用平台限制判断

    @XStreamAlias("is_pay")
    public boolean isPay;//支付功能

    @XStreamAlias("adveType")
    public String adveType;


    @XStreamAlias("is_bottom_menu")
    public boolean isBottomMenu;//底部菜单开关
    @XStreamAlias("isFinger")
    public boolean isFinger;//指纹登陆
    @XStreamAlias("is_guid_images")
    public boolean isGuidImages;//启动图

    @XStreamAlias("isCheckAppInstall")
    public boolean isCheckAppInstall;//检查第三方APP安装情况

    @XStreamAlias("is_left_menu_top_image_circle")
    public boolean isLeftMenuTopImageCircle;//侧边栏是否是圆形图片
    @XStreamAlias("is_left_menu_top_image")
    public boolean isLeftMenuTopImage;

    @XStreamAlias("guide_images")
    public GuideImages guideImages;//大图bean

    @XStreamAlias("is_timeout")
    public boolean isTimeout;//超时功能

    @XStreamAlias("is_loading")
    public boolean isLoading;//是否显示Loading

    @XStreamAlias("load_animation")
    public String loadGifName;//加载动画GIF名

    @XStreamAlias("is_tag_push")
    public boolean isPushTag;//标签消息推送

    @XStreamAlias("isReadContacts")
    public boolean isReadContacts;//通讯录读取

    @XStreamAlias("isReadPhone")
    public boolean isReadPhone;//手机状态读取

    @XStreamAlias("isReadResource")
    public boolean isReadResource;//读取照片

    @XStreamAlias("loadType")
    public String progressType;//加载条样式

    @XStreamAlias("progressValue")
    public int progressValue;//加载条样式

    @XStreamAlias("is_ssid")
    public boolean is_ssid;

    @XStreamAlias("is_exit_dialog")
    public boolean isExitDialog;//退出提示对话框开关

    @XStreamAlias("is_imei")
    public boolean isImei;//是否开启手机唯一标识符ID

    @XStreamAlias("is_clear_cache")
    public boolean isCacheClear;//是否定时清理缓存
    @XStreamAlias("IsAutoClearCache")
    public boolean isAutoClearCache;//是否定时清理缓存

    @XStreamAlias("StatusBarColor")
    public String stateColorStr;

    @XStreamAlias("nav_color")
    public String navColorStr;

    /**
     * Derived from navBarAlphaStr by Utils.initColorAlpha during initAppConfig.
     */
    @XStreamOmitField
    public String navBarAlpha;


    @XStreamAlias("isNavTitle")
    public boolean isShowNavTitle=true;//是否显示d导航栏字体

    @XStreamAlias("nav_text_color")
    public String navTextColorStr;

    @XStreamAlias("left_menu_type")
    public String leftMenuType;//侧边栏左右开关

     @XStreamAlias("is_left_menu")
    public boolean isLeftMenu;//侧边栏开关


    @XStreamAlias("is_browser")
    public boolean isBrowser;//浏览器开关

    @XStreamAlias("is_nav")
    public boolean isNav;// 导航栏开关

    @XStreamAlias("is_swipe")
    public String isSwipe;//是否开启手势左右前进后退

    @XStreamAlias("LeftBGImage")
    public String letMenuImageStr;

    @XStreamAlias("LeftBtn")
    public String leftBtn;//导航栏左侧按钮风格

    @XStreamAlias("RightBtn")
    public String rightBtn;//导航栏右侧侧按钮风格


    @XStreamAlias("title_text_size")
    public String titleTextSize;//导航栏字体大小

    @XStreamAlias("nav_back_icon")
    public String navBackIcon;//图标

    @XStreamAlias("clear_load_animation")
    public String clearLoadAnimation;//webview加载动画

    @XStreamAlias("TabbarAlpha")
    public String tabBarAlphaStr;//底部菜单栏透明度

    @XStreamAlias("TabBarLineColor")
    public String tabLineColor;//底部菜单顶部分割线

    /**
     * Derived from tabBarAlphaStr by Utils.initColorAlpha during initAppConfig.
     */
    @XStreamOmitField
    public String tabBarAlpha;

    @XStreamAlias("loadingTime_70")
    public String loadingTime_70;

    @XStreamAlias("loadingTime_100")
    public String loadingTime_100;

    @XStreamAlias("NavBarAlpha")
    public String navBarAlphaStr;//导航栏透明度

    @XStreamAlias("NavBarLineColor")
    public String navBarLineColor;//导航栏底部分割线

    @XStreamAlias("controlHidenNavBar")
    public String controlHidenNavBar;

    @XStreamAlias("controlHidenTabBar")
    public String controlHidenTabBar;

    @XStreamAlias("SlideHideNavWithTabLayout")
    public boolean slideHideNavWithNavBar;

    @XStreamAlias("slideHideNavWithTabBar")
    public boolean slideHideNavWithTabBar;

    @XStreamAlias("enterType")
    public String enterType;//进入动画

    @XStreamAlias("exit_type")
    public String exitType;//退出动画

    @XStreamAlias("CacheTime")
    public String timingStr;


    @XStreamAlias("is_push_message")
    public boolean isPush;//推送消息

    @XStreamAlias("push_type")
    public String pushType;//推送消息类型

    @XStreamAlias("share_image")
    public String shareImage;//分享图标

    @XStreamAlias("start_page_time")
    public String startPageTime;//启动页时长

    @XStreamAlias("jsCallNativeNav")
    public boolean jsCallNativeNav;//js触发原生导航菜单

    @XStreamAlias("is_Refresh")
    public boolean isRefresh;//是否开启下拉刷新

    @XStreamAlias("is_js_LeftMenu")
    public boolean isjsLeftMenu;//JS触发侧边栏

    @XStreamAlias("is_js_navigator")
    public boolean isJsNavigator;//JS导航显示

    @XStreamAlias("is_js_BottomTab")
    public boolean isJsBottomTab;//JS底部导航
    @XStreamOmitField
    public static final String JPUSH_TYPE="1";
    @XStreamOmitField
    public static final String MI_PUSH_TYPE="2";
    @XStreamOmitField
    public static final String HM_PUSH_TYPE="3";

    @XStreamAlias("exit_mode")
    public String exit_mode;//退出应用程序方式

    @XStreamAlias("jsDownloadFile")
    public boolean jsDownloadFile;//JS下载

    @XStreamAlias("isStateBar")
    public boolean isStateBar;//状态栏字体颜色

    @XStreamAlias("stateBarTextColor")
    public int stateTextColor;//状态栏字体颜色

    @XStreamAlias("is_copyrightBtn")
    public boolean isCopyrightBtn;

    @XStreamOmitField
    public static final String mAnds="0";
    @XStreamOmitField
    public static final String move="1";
    @XStreamOmitField
    public static final String over="2";
    @XStreamAlias("clickShowImgs")
    public boolean clickShowImgs;//js点击图片预览开关

    @XStreamAlias("interceptVideo")
    public boolean interceptVideo;

    @XStreamOmitField
    public String description="";
    @XStreamOmitField
    public String charset="utf-8";

    @XStreamOmitField
    public String qrCallback;
    @XStreamOmitField
    public String callbackLocation;
    @XStreamOmitField
    public String callbackPhoneState;


    /**
     * Holds the positive value parsed from timingStr when isCacheClear is set, and -1 in every
     * other case.
     */
    @XStreamOmitField
    public long cacheClearTiming;//缓存定时清理功能
    @XStreamAlias("IsBrightness")
    public boolean isBrightness; //是否自动亮度

    @XStreamAlias("isGuideEvery")
    public boolean isGuideEvery;

    @XStreamAlias("CacheLimitSize")
    public int cacheLimitSize=100;

    @XStreamOmitField
    public ArrayList<String> listimg;

    @XStreamOmitField
    public ArrayList<String> photoPaths=new ArrayList<>();

    @XStreamAlias("NavBarLeftBtnFunction")
    public String navBarLeftBtnFunction;

    @XStreamAlias("NavBarRightBtnFunction")
    public String navBarRightBtnFunction;

    @XStreamAlias("api_updata")
    public String apiUpdata;

    @XStreamAlias("api_filter")
    public String apiFilter;

    /**
     * Filled by initNavLRIcons with the codes "0" to "9", each mapped to a drawable id.
     */
    @XStreamOmitField
    public Map<String,Integer> navLRIcons;

    @XStreamAlias("webType")
    public String webViewType;

    /**
     * The constructor is private, so instances come only from getInstance. It keeps the context
     * and loads layoutConfig at once.
     */
    private  AppConfig(Context context) {
        this.context=context;
        layoutConfig= UiUtils.pullXML(context);
    }

    /**
     * Order matters here: both menu steps prune invalid items before their lists are tested for
     * emptiness, and the colour and alpha strings must already hold their XML values before they
     * are parsed. Returns this so calls can be chained.
     */
    public AppConfig initAppConfig(Context context){
        this.context=context;
        if(instance==null){
            new Throwable("先调用getInstance()方法");
        }
        initBottomMenu(context);
        initLeftMenu(context);
        navBarAlpha=Utils.initColorAlpha(navBarAlphaStr);
        tabBarAlpha=Utils.initColorAlpha(tabBarAlphaStr);
        initNavigation(context);
        initNavLRIcons();
        initClearCache();
        return this;
    }

    /**
     * Example: with isCacheClear true and CacheTime "3600", cacheClearTiming becomes 3600. A value
     * of "0" or "-5", a non-numeric string or a missing value leaves tempTime at zero or below and
     * gives -1, and isCacheClear false also gives -1.
     */
    private void initClearCache(){
        if(isCacheClear){
            long tempTime=-1;
            try {
                // A parse failure is only logged. tempTime stays -1, so the feature is switched
                // off and initialisation carries on.
                tempTime=Long.parseLong(timingStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
           if(tempTime>0){
               cacheClearTiming= tempTime;
           }else {
               cacheClearTiming=-1;
           }
        }else{
            cacheClearTiming=-1;
        }
    }

    /**
     * When the bottom menu is off, or no valid items survive checkBottomItem, the items are
     * replaced by one forced item with an empty title that loads mainUrl. Otherwise the item at
     * defIndex is picked, or item 0 when defIndex is past the end, and its mainUrl is set to the
     * app's mainUrl. Example: with three items and defIndex 5, the test 5 <= 2 is false, so item 0
     * is used.
     */
    private void initBottomMenu(Context context){
        // Filtering has to come before the emptiness test below, so that a list whose items are
        // all invalid takes the single-item branch.
        checkBottomItem();
        if(!isBottomMenu||(isBottomMenu&& (layoutConfig!=null
                &&layoutConfig.getBottomConfig().getItems().isEmpty()))){
            List<LayoutItem> layoutItemList=new ArrayList<>();
            LayoutItem layoutItem=new LayoutItem();
            layoutItem.setMainUrl(mainUrl);
            layoutItem.setTitle("");
            layoutItemList.add(layoutItem);
            layoutItem.setForce(true);
            layoutConfig.getBottomConfig().setItems(layoutItemList);
            // The flag is cleared even when the XML switched the menu on, because an empty item
            // list leaves nothing to show.
            isBottomMenu=false;
        }else if(isBottomMenu&& layoutConfig!=null&&!layoutConfig.getBottomConfig().getItems().isEmpty()){
            int defIndex=layoutConfig.getBottomConfig().getDefIndex();
            LayoutItem selectItem;
            if(defIndex<=layoutConfig.getBottomConfig().getItems().size()-1){
                selectItem=layoutConfig.getBottomConfig().getItems().get(defIndex);
            }else{
                selectItem=layoutConfig.getBottomConfig().getItems().get(0);
            }
            selectItem.setMainUrl(mainUrl);
        }
    }

    /**
     * The left menu is switched off when filtering leaves no items. This method never turns the
     * flag on.
     */
    private void initLeftMenu(Context context){
        checkLeftMenuItem();
        if(layoutConfig.getLeftConfig().getItems().isEmpty()){//没拿到侧边菜单，默认关闭侧边栏
            isLeftMenu=false;
        }

    }

    /**
     * Drops each bottom item that has neither a url nor a button function, or that lacks its
     * normal or pressed icon. It runs only when the bottom menu is on and has items.
     */
    private void checkBottomItem(){
        if(isBottomMenu&&layoutConfig!=null&&
                !layoutConfig.getBottomConfig().getItems().isEmpty()){
            List<LayoutItem> items= layoutConfig.getBottomConfig().getItems();
            List<Integer> del=new ArrayList<>();
            for(int i=0;i<items.size();i++){
                LayoutItem item=items.get(i);
                if((TextUtils.isEmpty(item.getUrl())&&TextUtils.isEmpty(item.getBtnFunction()))
                        ||TextUtils.isEmpty(item.getIconNormal())||
                        TextUtils.isEmpty(item.getIconPress())){
                    del.add(i);
                    layoutConfig.getBottomConfig().getItems().remove(i);
                    // Stepping back after a removal makes the loop check the item that moved into
                    // index i, which would otherwise be skipped. Example: for [bad, good], index 0
                    // is removed, i goes to -1 and then 0, and good is checked.
                    i--;
                }
            }

        }
    }

    /**
     * Drops each left item that has neither a url nor a function flag, or that has no name. Both
     * cases remove the item and step the index back, for the same reason as in checkBottomItem.
     */
    private void checkLeftMenuItem(){
        if(isLeftMenu&&layoutConfig!=null&&!layoutConfig.getLeftConfig().getItems().isEmpty()){
            List<LayoutItem> items= layoutConfig.getLeftConfig().getItems();
            List<Integer> del=new ArrayList<>();
            for(int i=0;i<items.size();i++){
                LayoutItem item=items.get(i);
                if(TextUtils.isEmpty(item.getUrl())&&TextUtils.isEmpty(item.getFunctionFlag())){
                    del.add(i);
                    layoutConfig.getLeftConfig().getItems().remove(i);
                    i--;
                }else if(TextUtils.isEmpty(item.getName())){
                    del.add(i);
                    layoutConfig.getLeftConfig().getItems().remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
     * IllegalArgumentException on an unknown colour, so these strings must be valid before this
     * runs. The nav colours are parsed only when isNav is true, but the status bar colour is
     * always parsed.
     */
    private void initNavigation(Context context) {
        if(isNav) {
            mNavColor = Color.parseColor(navColorStr);
            navTextColor = Color.parseColor(navTextColorStr);
        }
        stateColor=Color.parseColor(stateColorStr);
        leftMenuBgImage= ResourcesUtil.getMipmapId(context,
                letMenuImageStr);
    }

    private Resources getResources(Context context){
        return context.getResources();
    }


  /**
   * Double-checked locking: the first test skips the lock once the instance exists, and the second
   * test inside the lock stops two threads that both saw null from each building an instance. The
   * context is used only by the call that creates it.
   */
  public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);
                }
            }
        }
        return instance;
    }

    public void setCallbackPhoneState(String callbackPhoneState) {
        this.callbackPhoneState = callbackPhoneState;
    }

    public String getCallbackLocation() {
        return callbackLocation;
    }

    public String getCallbackPhoneState() {
        return callbackPhoneState;
    }

    public String getDescription() {
        return description;
    }

    public String getCharset() {
        return charset;
    }

    public void setCallbackLocation(String callbackLocation) {
        this.callbackLocation = callbackLocation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ArrayList<String> getListimg() {
        return listimg;
    }

    @XStreamOmitField
    public List<IpModel> filterIps;

    /**
     * Loads the filter IP records from MainApplication.ipDao on first use and caches them. If
     * loading throws, null is returned and filterIps stays null, so the next call tries again.
     */
    public List<IpModel> getFilterIps(){
        if(filterIps!=null){
            return filterIps;
        }else{
            try {
                filterIps=MainApplication.ipDao.loadAll();
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
            return filterIps;
        }


    }

    /**
     * Builds a new map on every call, keyed by the strings "0" to "9", each pointing to one
     * drawable id.
     */
    private void initNavLRIcons(){
        navLRIcons=new HashMap<>();
        navLRIcons.put("0", R.drawable.js_share);
        navLRIcons.put("1",R.drawable.js_qr);
        navLRIcons.put("2",R.drawable.js_about);
        navLRIcons.put("3",R.drawable.js_clear);
        navLRIcons.put("4",R.drawable.js_link);
        navLRIcons.put("5",R.drawable.js_go);
        navLRIcons.put("6",R.drawable.js_back);
        navLRIcons.put("7",R.drawable.js_refresh);
        navLRIcons.put("8",R.drawable.js_close);
        navLRIcons.put("9",R.drawable.js_slide);
    }

}
