/*
 * Uses the page bridge to read an empty clipboard, copy the configured main URL, and copy a text
 * with a quote and a newline. It then reads back both that text and a raw URI clip, checking the
 * script handed to the page each time.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page copies the page's URL or a text and reads the clipboard back. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Test
    public void pageCopiesUrlAndTextAndReadsThemBack() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        bridge.getClipboardText("empty");
        // With nothing on the clipboard, no script names the callback; String.valueOf keeps a null
        // last script from throwing.
        assertFalse(String.valueOf(AppRunner.lastJs(main)).contains("empty"));
        bridge.copyUrlToClipboard();
        AppRunner.idle(Duration.ZERO);
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConfig.getInstance(main).mainUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.copyText("it's\nhere");
        bridge.getClipboardText("paste");
        // The text reaches the page escaped inside a single-quoted string: the quote becomes \'
        // and the newline becomes \n.
        assertEquals("javascript:paste('it\\'s\\nhere')", AppRunner.lastJs(main));
        // A clip holding only a URI is read back as the URI's text.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://127.0.0.1:8089/list.html")));
        bridge.getClipboardText("paste");
        assertEquals("javascript:paste('http://127.0.0.1:8089/list.html')", AppRunner.lastJs(main));
    }
}
