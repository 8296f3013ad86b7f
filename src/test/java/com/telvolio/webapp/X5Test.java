/*
 * Sets webViewType to "1" so the main activity's web fragment uses its X5 browser, then calls the
 * bridge registered on that view directly. The replies are read from the view's shadow, the
 * clipboard and the shared config.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.x5.X5Browser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** With webType "1" the page's calls go through the X5 web view. */
@RunWith(RobolectricTestRunner.class)
public class X5Test {

    @Test
    public void x5PageGetsAnswersAndItsCharsetIsAsked() throws Exception {
        // Changed on the shared config before AppRunner.start builds the activity.
        AppConfig.getInstance(AppRunner.app()).webViewType = "1";
        MainActivity main = AppRunner.start();
        X5Browser x5 = main.getWebFragment().getX5Browser();
        WebView view = (WebView) x5.getView();
        ShadowWebView shadow = shadowOf(view);
        // The bridge is looked up by the name the page uses, local_telvolio_obj.
        Bridge bridge = (Bridge) shadow.getJavascriptInterface("local_telvolio_obj");
        assertEquals(AppConfig.getInstance(main).mainUrl, shadow.getLastLoadedUrl());

        bridge.checkZFB("zfb");
        AppRunner.idle(Duration.ZERO);
        // checkZFB answers by evaluating a call of the given function name with 0.
        assertEquals("javascript:zfb(0);", shadow.getLastEvaluatedJavascript());
        bridge.copyUrlToClipboard();
        AppRunner.idle(Duration.ZERO);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyUrlToClipboard copies the main url, the only page loaded so far.
        assertEquals(AppConfig.getInstance(main).mainUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The client's interceptor answers a css request with the text/css type.
        assertEquals("text/css", x5.x5BrowserClient.shouldInterceptRequest(x5, "http://127.0.0.1:8089/css/app.css").getMimeType());

        shadow.getWebViewClient().onPageFinished(view, AppConfig.getInstance(main).mainUrl);
        // When a page finishes, the client calls the page's charsetFunction and sends its result
        // back through the bridge's getCharset.
        assertEquals("javascript:window.local_telvolio_obj.getCharset(charsetFunction())", shadow.getLastLoadedUrl());
        bridge.getCharset("gbk");
        // getCharset stores the page's charset on the shared config.
        assertEquals("gbk", AppConfig.getInstance(main).getCharset());
    }
}
