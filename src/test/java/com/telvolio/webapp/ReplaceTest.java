/*
 * Checks the web view client's shouldInterceptRequest against the replace list. A request whose
 * path is named there is answered with the named asset, and its MIME type follows the requested
 * file's extension. An unnamed path, or any path once isReadResource is off, gets null, so the web
 * view fetches it itself.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request that config/replace names is answered from the app's asset. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceTest {

    @Test
    public void namedRequestsAreAnsweredFromAssetsOthersGoToTheNetwork() throws Exception {
        MainActivity main = AppRunner.start();
        WebView view = AppRunner.webView(main);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Reads the whole asset: the \A delimiter matches only at the start of input, so next
        // returns all the text.
        String asset = new Scanner(main.getAssets().open("replace/app.css")).useDelimiter("\\A").next();

        // The request for App.css is answered from the asset replace/app.css.
        WebResourceResponse css = client.shouldInterceptRequest(view, "http://127.0.0.1:8089/css/App.css");
        assertEquals("text/css", css.getMimeType());
        assertEquals(asset, new Scanner(css.getData()).useDelimiter("\\A").next());
        // Maps a .png path to the .css asset; the answer is still typed image/png, after the
        // requested name.
        Constants.replaceMap.put("/img/logo.png", "replace/app.css");
        assertEquals("image/png", client.shouldInterceptRequest(view, "http://127.0.0.1:8089/img/logo.png").getMimeType());
        assertNull(client.shouldInterceptRequest(view, "http://127.0.0.1:8089/css/other.css"));
        // With the flag off, even the named path used above is no longer answered from assets.
        AppConfig.getInstance(main).isReadResource = false;
        assertNull(client.shouldInterceptRequest(view, "http://127.0.0.1:8089/css/app.css"));
    }
}
