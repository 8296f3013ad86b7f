/*
 * Page-load callbacks for a LocalBrowser: started with favicon, before start, ready, and error
 * with its code, each given the URL.
 */
package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.local.LocalBrowser;

public interface LocalBrowserClientListener {

    void pageStartedListener(LocalBrowser view, String url, Bitmap favicon);
    void pageBeforeStartListeners(LocalBrowser view,String url);
    void pageReadyListener(LocalBrowser view,String url);
    void pageErrorListener(LocalBrowser view,String url,int errorCode);
}
