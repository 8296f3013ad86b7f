/*
 * Holds app-wide string keys, request codes and flag values, plus non-final static fields that act
 * as shared mutable state across the app. replaceMap is read by X5BrowserClient to map URL paths
 * to local asset files. The callback and data strings are initialised to "" (js_callback and
 * js_data start as null) and can be reassigned at runtime.
 */
package com.telvolio.webapp.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 */
public class Constants {


    /**
     * 启动页广告的标记
     */
    public static final String START_AD = "startad";

    /**
     * 边栏广告的标记
     */
    public static final String SIDE_AD = "sidead";

    /**
     * 是否是第一次加载
     */
    public static final String IS_FIRST_LOAD = "isFirstLoad";

    /**
     * 广告相对应的名称记录
     */
    public static final String ADV_NAME_KEY = "advName";

    /**
     * 广告持续时间
     */
    public static final String ADV_TIME_KEY = "advTime";

    /**
     * 广告跳转的url标记
     */
    public static final String ADV_OBJECT = "advObject";

    /**
     * Several flag values repeat across groups: "0" is both EXIT_DIALOG and LOCAL_WEBVIEW, and "1"
     * is both EXIT_TOAST and X5_WEBVIEW. Compare a value only against constants from its own
     * group.
     */
    public static final String TAB_INDEX = "tab_index";

    /**
     * 自定义跳转到web的参数字段
     */
    public static final String URL_PARAM = "url";

    /**
     * 点击键盘上的返回按钮退出程序
     */
    public static final String EXIT_TOAST = "1";

    /**
     * 直接用Dialog进行退出
     */
    public static final String EXIT_DIALOG = "0";

    /**
     * 自定义跳转到web的参数字段
     */
    public static final String TITLE_PARAM = "titleText";

    /**
     * 标记在App中应用本地WebView
     */
    public static final String LOCAL_WEBVIEW = "0";

    /**
     * 标记在App中应用腾讯的X5内核
     */
    public static final String X5_WEBVIEW = "1";

    /**
     * The three progress constants are the string codes "0", "1" and "2", compared as strings
     * rather than ints.
     */
    public static final String WEB_PROGRESS_TOP = "0";

    public static final String WEB_PROGRESS_DIALOG = "1";

    public static final String WEB_PROGRESS_ = "2";

    /**
     * 初始化腾讯X5内核配置
     */
    public static final String X5_INIT = "x5";

    public static final String AD = "ad";

    /**
     * Stays null until assigned at runtime.
     */
    public static String CACHE_PATH;

    /**
     * The contact and storage codes 10121 to 10126, and 10131 below, are all distinct, so result
     * handlers can tell them apart.
     */
    public static final int CONTACT_CALLBACK = 10124;

    public static final int PERMISSION_CONTACT = 10121;

    public static final int PERMISSION_CONTACT_ALL = 10122;

    public static final int SETTING_CONTACT = 10123;

    public static final int WRITE_CONTACTS = 10125;

    public static final int WRITE_STORAGE = 10126;

    // 拨打电话权限
    public static final int PERMISSION_READ_PHONE = 10131;

    /**
     * Non-final, starts at -1, and can be reassigned at runtime.
     */
    public static int REQUECT_CODE_SDCARD = -1;

    public static int QRCODE_TYPE = 1;

    public static final int QRCODE_REQUEST_CODE = 1000;

    /**
     * js_callback and js_data start as null, unlike the "" defaults of the callback strings below,
     * so a null check is needed before use.
     */
    public static String js_callback;

    public static String js_data;

    /**
     * Starts as "1" and can be reassigned at runtime.
     */
    public static String controlQRCodeResult = "1";

    public static final int video_request_code = 2000;

    public static String singleContactCallBack = "";

    public static String allContactCallBack = "";

    public static String addContactData = "";

    public static String addContactCallBack = "";

    public static String phoneInfoCallBack = "";

    /**
     * Starts at -1.
     */
    public static int flagCode = -1;

    public static String IS_LONG_NAVIGATE = "";

    public static String IS_LONG_BOTTOM = "";

    /**
     * Keys are URL parts after the domain and must be lowercase to match; values are asset paths.
     * An empty map disables replacement.
     */
    public static Map<String, String> replaceMap = new HashMap<>();

    // 相机
    public static final int permission_camera = 1100;
    /**
     * Each permission group uses a base of the form NN00, request codes near NN0 and setting codes
     * near NN00, for example 1100, 110, 111 and 1101 for the camera group.
     */
    public static final int permission_camera_request = 110;
    public static final int permission_camera_request_normal = 111;
    public static final int permission_camera_setting_normal = 1101;
    public static final String permission_camera_key = "permission_camera_key";

    // 存储
    public static final int permission_storage = 1200;
    /**
     * The storage request codes 120 to 124 and setting codes 1210 to 1240 pair one request with
     * one setting code per action.
     */
    public static final int permission_storage_request = 120;
    public static final int permission_storage_web_long_click_setting = 1210;
    public static final int permission_storage_qrcode_long_click_setting = 1220;
    public static final int permission_storage_share_setting = 1230;
    public static final int permission_storage_setting_normal = 1240;
    public static final int permission_storage_request_web_long_click = 121;
    public static final int permission_storage_request_qrcode_long_click = 122;
    public static final int permission_storage_request_share = 123;
    public static final int permission_storage_request_normal = 124;
    public static final String permission_storage_key = "permission_storage_key";

    // 定位权限
    public static final int permission_location = 1300;
    public static final int permission_location_request = 130;
    public static final int permission_location_html_request = 131;
    /**
     * Key strings are compared by exact value, so the spelling stored here is the one that must be
     * used.
     */
    public static final String permission_location_key = "permission_location_ley";

    // 拨打电话，获取 设备识别码
    public static final int permission_phone_state = 1400;
    public static final int permission_phone_state_request = 140;
    public static final String permission_phone_state_key = "permisson_phone_state";

    /**
     * 网络数据回调
     */
    public static String NetCallBackMethod = "";

}
