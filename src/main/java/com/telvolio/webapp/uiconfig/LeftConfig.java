/*
 * Holds menu-wide defaults for the left drawer, filled through setters. MenuLeftFragment uses
 * divider, rightIcon, textSize and itemNormalColor as fallbacks when an item's own value is empty.
 * An empty itemNormalColor or textNormalColor means no background or text colour is applied at
 * all.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The left drawer menu of layout_config.xml: its items and their shared colours and sizes.
 */
public class LeftConfig {

    /**
     * There is no setter; the list is filled through getItems and starts empty, so the drawer can
     * render with no rows.
     */
    private List<LayoutItem> items = new ArrayList<>();
    private String textNormalColor;
    /**
     * Passed as it is to SelectorUtils.createColorStateList, even when empty.
     */
    private String textPressColor;
    private String itemNormalColor;
    /**
     * When empty, the row background falls back to itemNormalColor.
     */
    private String itemPressColor;
    private String divider;
    private String rightIcon;
    /**
     * Used only when an item has no textSize of its own; it must parse as a float.
     */
    private String textSize;

    public List<LayoutItem> getItems() {
        return items;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public String getItemNormalColor() {
        return itemNormalColor;
    }

    public void setItemNormalColor(String itemNormalColor) {
        this.itemNormalColor = itemNormalColor;
    }

    public String getItemPressColor() {
        return itemPressColor;
    }

    public void setItemPressColor(String itemPressColor) {
        this.itemPressColor = itemPressColor;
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
}
