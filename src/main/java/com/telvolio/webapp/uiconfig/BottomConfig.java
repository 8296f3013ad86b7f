/*
 * A mutable holder filled through setters. Colours, text size and view height stay strings, left
 * for the consumer to parse. The items list starts empty and defIndex starts at 0, so an unfilled
 * config still has valid values.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar of layout_config.xml: its items and their shared colours and sizes.
 */
public class BottomConfig {

    /**
     * setItems keeps the given list itself, without a copy. getItems returns that same list, so
     * changes through it change the config.
     */
    private List<LayoutItem> items = new ArrayList<>();
    /**
     * Defaults to 0 with no range check here; to be used as a position it must lie inside items.
     */
    private int defIndex;
    /**
     * Colour strings are stored unparsed; a null value means unset.
     */
    private String textNormalColor;
    private String textPressColor;
    private String itemNormalColor;
    private String itemPressColor;
    /**
     * The text size is kept as a string and parsed by the consumer; it is null when unset.
     */
    private String itemTextSize;
    /**
     * The bar height is kept as a string, null when unset.
     */
    private String viewHeight;

    public List<LayoutItem> getItems() {
        return items;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    public int getDefIndex() {
        return defIndex;
    }

    public void setDefIndex(int defIndex) {
        this.defIndex = defIndex;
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

    public String getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(String itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public String getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(String viewHeight) {
        this.viewHeight = viewHeight;
    }
}
