/*
 * A mutable holder for one menu entry, filled through setters. MenuLeftFragment reads style,
 * icons, name, textSize, textLocation, rightIcon, divider, url and functionFlag from it.
 * textNormalColor, textPressColor and force have setters but no getters, so nothing here reads
 * them back. bottomMenu nests further items and starts empty.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One bottom tab or left-menu item of layout_config.xml. style: 1 icon and text, 2 icon only, 3 text only.
 */
public class LayoutItem {

    /**
     * Defaults to 0. The left menu treats any value other than 2 or 3 as showing both icon and
     * name.
     */
    private int style;
    private String name;
    /**
     * Icon names are passed to SelectorUtils; an empty iconNormal hides the icon in the left menu.
     */
    private String iconNormal;
    private String iconPress;
    private String textNormalColor;
    private String textPressColor;
    /**
     * In the left menu a non-empty url wins over functionFlag when the row is clicked.
     */
    private String url;
    private String title;
    private String btnFunction;
    /**
     * Only "center" and "right" are acted on, compared exactly and case-sensitively.
     */
    private String textLocation;
    private String functionFlag;
    /**
     * A colour string; a non-empty item value overrides the menu's divider.
     */
    private String divider;
    /**
     * A value containing "http" is loaded as a URL, and any other value as a mipmap name.
     */
    private String rightIcon;
    /**
     * Must be a number Float.parseFloat accepts, since the left menu parses it.
     */
    private String textSize;
    private String mainUrl;
    /**
     * Defaults to false.
     */
    private boolean force;
    /**
     * No setter: children are added through the live list getBottomMenu returns.
     */
    private List<LayoutItem> bottomMenu = new ArrayList<>();

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconPress() {
        return iconPress;
    }

    public void setIconPress(String iconPress) {
        this.iconPress = iconPress;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtnFunction() {
        return btnFunction;
    }

    public void setBtnFunction(String btnFunction) {
        this.btnFunction = btnFunction;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public void setTextLocation(String textLocation) {
        this.textLocation = textLocation;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public List<LayoutItem> getBottomMenu() {
        return bottomMenu;
    }
}
