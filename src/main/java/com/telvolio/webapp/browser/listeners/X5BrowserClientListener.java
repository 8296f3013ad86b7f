/*
 * Page-load callbacks for an X5Browser: started with favicon, before start, ready, and error with
 * its code, each given the URL.
 */
package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.x5.X5Browser;

public interface X5BrowserClientListener {



    void pageStartedListener(X5Browser view, String url, Bitmap favicon);
    void pageBeforeStartListeners(X5Browser view, String url);
    void pageReadyListener(X5Browser view, String url);
    void pageErrorListener(X5Browser view, String url, int errorCode);
}
