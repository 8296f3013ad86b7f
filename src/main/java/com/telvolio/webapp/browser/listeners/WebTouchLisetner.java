/*
 * Receives a vertical touch delta and whether the gesture was cancelled.
 */
package com.telvolio.webapp.browser.listeners;

public interface WebTouchLisetner {

    void onTouchMoveWithCancel(float deltY, boolean isCancel);
}
