/*
 * Exposes onWebShareInfo to page scripts through the JavascriptInterface annotation and forwards
 * its three strings unchanged to the callback given at construction.
 */
package com.telvolio.webapp.browser;

import android.webkit.JavascriptInterface;

import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;

public class WebJsToNative {

    public WebJsToNativeCallback callback;

    public WebJsToNative(WebJsToNativeCallback callback){
        this.callback = callback;
    }

    @JavascriptInterface
    public void onWebShareInfo(String title, String content, String imageUrl){
        callback.onWebShareInfo(title,content,imageUrl);
    }

}
