/*
 * Receives a page's share title, content and image URL.
 */
package com.telvolio.webapp.browser.listeners;

public interface WebJsToNativeCallback {

    void onWebShareInfo(String title,String content,String imageUrl);
}
