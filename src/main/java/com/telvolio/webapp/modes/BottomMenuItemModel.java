package com.telvolio.webapp.modes;

/**
 * A change of one bottom tab asked by the page; itemId and itemTextSize are -1 when the JSON leaves them out.
 */
public class BottomMenuItemModel {

    /**
     * -1, not 0, marks a value the page did not give, so callers test for -1.
     */
    private int itemId = -1;
    private String itemImage1;
    private String itemImage2;
    private String itemText;
    /**
     * As with itemId, -1 here means "not given".
     */
    private int itemTextSize = -1;
    private String itemTextColor1;
    private String itemTextColor2;

    public BottomMenuItemModel() {
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemImage1() {
        return itemImage1;
    }

    public String getItemImage2() {
        return itemImage2;
    }

    public String getItemText() {
        return itemText;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public String getItemTextColor1() {
        return itemTextColor1;
    }

    public String getItemTextColor2() {
        return itemTextColor2;
    }
}
