/*
 * Drives the long-press sheet of the main web view for a link and for an image, and checks what
 * each button does: clipboard text, a browser intent, a storage permission request, a saved file
 * and a followed QR code. press fakes the web view's hit-test result, calls its long-click
 * listener directly and returns the newest dialog, which the tests treat as the sheet. The image
 * test serves a generated QR-code PNG from a local HTTP server, so the saved file and the decoded
 * target can be compared with known bytes and a known URL.
 */
package com.telvolio.webapp;

import static android.webkit.WebView.HitTestResult.IMAGE_TYPE;
import static android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The long-press sheet on a link and on an image: copy, open in browser, save, QR code in the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPressTest {

    private static Dialog press(MainActivity main, int type, String extra) {
        WebView web = AppRunner.webView(main);
        // The sheet reads the hit-test result to tell a link from an image and to get its URL, so
        // the result must be set before the press.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // the system web view's performLongClick goes to the engine, which Robolectric leaves out: the view's listener
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        AppRunner.idle(Duration.ZERO);
        // This is null when no dialog has been shown since the last reset, and the final link
        // check relies on that.
        return ShadowDialog.getLatestDialog();
    }

    private static String clip() {
        // Throws if the clipboard holds no clip, so call it only after a copy button has been
        // clicked.
        return ((ClipboardManager) AppRunner.app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void linkSheetCopiesTheLinkAndOpensItInTheBrowserUnlessLongPressIsOff() throws Exception {
        MainActivity main = AppRunner.start();
        String link = "http://127.0.0.1:8089/list.html";
        Dialog sheet = press(main, SRC_ANCHOR_TYPE, link);
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.type1).getVisibility());
        sheet.findViewById(R.id.copyUrl).performClick();
        assertEquals(link, clip());
        // A button is expected to dismiss the sheet after it acts.
        assertFalse(sheet.isShowing());

        press(main, SRC_ANCHOR_TYPE, link).findViewById(R.id.openBrowser).performClick();
        Intent view = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        // With isLongClick set, no sheet may appear; resetting ShadowDialog first makes a null
        // latest dialog prove that no new one was shown.
        AppConfig.getInstance(main).isLongClick = true;
        ShadowDialog.reset();
        assertNull(press(main, SRC_ANCHOR_TYPE, link));
    }

    @Test
    public void imageSheetCopiesUrlAsksForStorageSavesImageAndFollowsItsQrCode() throws Exception {
        String target = "http://127.0.0.1:8089/me.html";
        // The 200 by 200 matrix is copied pixel by pixel, black for set modules, then stored as a
        // lossless PNG so the served image decodes back to target.
        BitMatrix matrix = new QRCodeWriter().encode(target, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        // Port 0 lets the system pick a free port; the handler answers every path with the same
        // PNG bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
            MainActivity main = AppRunner.start();
            press(main, IMAGE_TYPE, image).findViewById(R.id.copyImageUrl).performClick();
            assertEquals(image, clip());

            press(main, IMAGE_TYPE, image).findViewById(R.id.saveImage).performClick();
            // Without the storage permission, the first save only requests it with code 121; after
            // the grant, the save is pressed again.
            assertEquals(121, shadowOf(main).getLastRequestedPermission().requestCode);
            shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            press(main, IMAGE_TYPE, image).findViewById(R.id.saveImage).performClick();
            // The test waits for a toast that starts with the five-character path prefix;
            // substring(5) strips it, leaving the file path whose bytes must equal the served PNG.
            AppRunner.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片路径："));
            assertArrayEquals(png, Files.readAllBytes(Paths.get(ShadowToast.getTextOfLatestToast().substring(5))));

            press(main, IMAGE_TYPE, image).findViewById(R.id.qrCode).performClick();
            // The QR button is expected to decode the image and load the decoded URL in the web
            // view.
            AppRunner.waitFor(() -> target.equals(AppRunner.loadedUrl(main)));
        } finally {
            // Stopping with a zero delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
