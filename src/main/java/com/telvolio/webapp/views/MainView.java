package com.telvolio.webapp.views;

/**
 * What the page may change on the main screen.
 */
public interface MainView {

    void error(String msg, Object tag);

    /**
     * Both values arrive as strings, as the page sends them.
     */
    void controlNavRightMenu(String hiden, String image);

    void onSetStateBarColor(String colors);

    void onTabBarColor(String colors);

    void onHideState(String hiden);

    void onJsTitleName(String title);

    void onJsNavBarAlpha(String alpha);

    void onJsTabbarAlpha(String alpha);
}
