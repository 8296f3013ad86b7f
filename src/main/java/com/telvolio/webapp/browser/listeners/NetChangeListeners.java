/*
 * Receives a description of the current network type as a string.
 */
package com.telvolio.webapp.browser.listeners;

public interface NetChangeListeners {

    void onNetType(String type);
}
