package com.telvolio.webapp.modes;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the nav bar's popup menu; an item's id 100 shares, 200 scans a QR code.
 */
public class NavMenuConfig {

    /**
     * The list starts empty, so a missing key gives no menu items.
     */
    private List<NavigtionMenu> navigtionMenu = new ArrayList<>();

    public List<NavigtionMenu> getNavigtionMenu() {
        return navigtionMenu;
    }

    public static class NavigtionMenu {

        private int id;

        public int getId() {
            return id;
        }
    }
}
