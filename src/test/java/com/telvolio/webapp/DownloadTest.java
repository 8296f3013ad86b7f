/*
 * Runs downloads through the download service against a local HttpServer and checks the saved
 * files, the page callback and the notification text. A download starts either from
 * Bridge.downloadFile, which takes a JSON array of URLs plus a callback name, or from the
 * WebView's download listener. Both paths hand the URLs to the service in the "urls" extra. The
 * first test holds the second response open with latches to show the callback fires only after the
 * last file, the second cuts a response short to get the failed notice, and the third checks the
 * listener path and the off switch.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.service.DownloadFileExcutorService;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Downloads asked by the page or by a download link, done in the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** The download notification's text, null before it shows. */
    private static String notice(Context context) {
        // Takes the text of the first notification the shadow manager holds. Returning null lets
        // waitFor keep polling until the service has posted it.
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pageDownloadsTwoFilesAndIsCalledBackAfterTheLast() throws Exception {
        String first = "quarterly-report-of-the-northern-region"; // a long name without a dot
        CountDownLatch second = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each response body is the requested path without its leading slash, so a saved file's
        // content must equal its name. A request for b.txt signals the second latch and then
        // blocks until release is counted down.
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.equals("b.txt")) {
                second.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            exchange.sendResponseHeaders(200, name.length());
            exchange.getResponseBody().write(name.getBytes());
            exchange.close();
        });
        server.start();
        try {
            shadowOf(AppRunner.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            MainActivity main = AppRunner.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

            AppRunner.bridge(main).downloadFile("[\"" + base + first + "\",\"" + base + "b.txt\"]", "done");
            // The started intent is read without removing it, and its urls list is swapped for a
            // copy whose iterator parks for one second before handing out b.txt.
            Intent service = shadowOf(AppRunner.app()).peekNextStartedService();
            service.putStringArrayListExtra("urls", new ArrayList<String>(service.getStringArrayListExtra("urls")) {
                @Override
                public Iterator<String> iterator() { // a slow start: the first file is saved before the second is taken up
                    return stream().peek(url -> LockSupport.parkNanos(url.endsWith("b.txt") ? 1_000_000_000L : 0)).iterator();
                }
            });
            AppRunner.runServices();
            // Once b.txt is requested its response is held, so a full second of idling while it
            // hangs must not produce the done callback.
            assertTrue(second.await(10, TimeUnit.SECONDS));
            AppRunner.idle(Duration.ofSeconds(1));
            assertFalse(String.valueOf(AppRunner.lastJs(main)).contains("done"));
            // Releasing the response lets b.txt finish, and the callback then runs with no
            // arguments as window.done().
            release.countDown();
            AppRunner.waitFor(() -> String.valueOf(AppRunner.lastJs(main)).contains("window.done()"));
            File dir = new File(Environment.getExternalStorageDirectory(), main.getPackageName());
            assertEquals(first, new String(Files.readAllBytes(new File(dir, first).toPath())));
            assertEquals("b.txt", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
            AppRunner.idle(Duration.ofSeconds(1));
            assertEquals("下载完成", notice(main));
        } finally {
            // Counting down again here frees a handler still blocked if an assertion failed
            // earlier, so its thread is not left waiting.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void downloadBrokenOffIsShownAsFailedAndNotCalledBack() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked. Throwing after the flush ends
            // the exchange without the final chunk, so the client gets a cut-off file.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("part".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        server.start();
        try {
            shadowOf(AppRunner.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            MainActivity main = AppRunner.start();
            AppRunner.bridge(main).downloadFile("[\"http://127.0.0.1:" + server.getAddress().getPort() + "/c.txt\"]", "done");
            AppRunner.runServices();
            AppRunner.waitFor(() -> "下载失败".equals(notice(main)));
            assertFalse(String.valueOf(AppRunner.lastJs(main)).contains("done"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadLinkStartsTheServiceUnlessSwitchedOff() throws Exception {
        shadowOf(AppRunner.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppRunner.start();

        // The listener gets an empty user agent and content disposition, the zip MIME type and a
        // length of 3, and the service's list holds just the URL.
        shadowOf(AppRunner.webView(main)).getDownloadListener().onDownloadStart("http://127.0.0.1:8089/f.zip", "", "", "application/zip", 3);
        Intent service = shadowOf(AppRunner.app()).getNextStartedService();
        assertEquals("[http://127.0.0.1:8089/f.zip]", service.getStringArrayListExtra("urls").toString());
        // not restarted without its intent once the system ends it
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(DownloadFileExcutorService.class).create().get().onStartCommand(service, 0, 1));
        // With jsDownloadFile off, downloadFile only toasts, and the toast is read after idling.
        AppConfig.getInstance(main).jsDownloadFile = false;
        AppRunner.bridge(main).downloadFile("[\"http://127.0.0.1:8089/f.zip\"]", "done");
        AppRunner.idle(Duration.ZERO);
        assertEquals("没有开启此功能!", ShadowToast.getTextOfLatestToast());
    }
}
