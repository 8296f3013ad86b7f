/*
 * Callback that replaces the bottom menu with the given BottomMenuItemModel.
 */
package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.modes.BottomMenuItemModel;

public interface ChangeBottomMenuListener {

    void changeBottomMenu(BottomMenuItemModel model);
}
