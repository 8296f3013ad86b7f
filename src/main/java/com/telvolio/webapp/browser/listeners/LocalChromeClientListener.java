/*
 * Progress and page-title updates for a LocalBrowser, coming from its chrome client.
 */
package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.local.LocalBrowser;

public interface LocalChromeClientListener {

    void pageProgressListener(LocalBrowser view, int progress);
    void receivedTitleListener(LocalBrowser view, String title);

}
