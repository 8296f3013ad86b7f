/*
 * Native actions requested by page scripts: title, back navigation, refresh, image clicks,
 * navigation, side and bottom bar control, location, launching another browser, fingerprint,
 * orientation, and status and tab bar colour and alpha. Most of them receive the script's message
 * as a JSON string.
 */
package com.telvolio.webapp.browser.listeners;

public interface WebViewJavaScripteCallback {

    void onJsTitleName(String jsonMsg);
    void onHistoryBack();
    void onJsRefreshEnable(String jsonMsg);

    void onImageClick(String imageUrl);
    void controlNavigatorLayout(String jsonMsg);
    void controlLeftMenuLayout(String jsonMsg);
    void controlBottomTabLayout(boolean isVisible, String jsonMsg);
    void getLocationResult(String jsonMsg);
    void controlNavLeftMenu(String jsonMsg, String controlType);
    void controlNavRightMenu(String jsonMsg, String controlType);
    void onAwakeOtherBrowser(String jsonMsg);
    void onFingerprint(String url);
    void onCreenOrientation(String isOn);
    void onHideState(String isHide);
    void onSetStateBarColor(String color);
    void onTabBarColor(String color);

    void onJsTabbarAlpha(String alpha);

    void onJsNavBarAlpha(String alpha);



}
