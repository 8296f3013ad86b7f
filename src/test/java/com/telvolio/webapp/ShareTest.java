/*
 * Drives the page's share calls through Bridge and webToNative and reads the intents that the app
 * starts. shared waits for the next started activity and takes the share out of a chooser, and
 * image checks the image type and gives the name of the file sent. serve runs a local HttpServer
 * with a single image path, so that downloads succeed or fail by path. install registers a fake
 * app so that a platform share can target its package. The last test covers the validation toasts
 * and the isShare and isShareByPlatform flags.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;


import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Share from the page (share, onWebShareInfo, shareImage, shareCutImage, shareMultiImage, shareImageByPlatform). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Set only by tests that call serve; stop closes it after each test.
     */
    private HttpServer server;

    /** Serves the image "a.png" on 127.0.0.1; returns the base URL. */
    private String serve() throws Exception {
        // Port 0 takes any free port; the port in use is read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /a.png gets 200 with the 3-byte body png; any other path gets 404 with length
            // -1, meaning no body, so the empty write adds nothing.
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
            exchange.getResponseBody().write(found ? "png".getBytes() : new byte[0]);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }


    /**
     * Adds an activity named after the package plus .Share that accepts single and multiple sends
     * of any type, so the package can be found as an installed target.
     */
    private static void install(String app) throws Exception {
        ComponentName share = new ComponentName(app, app + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** The share the app started (taken out of the share sheet, if it opened one). */
    private static Intent shared() throws Exception {
        // Some shares start only after a download in the background, so this polls before taking
        // the intent.
        AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
        Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
        // When a chooser was opened, the share itself is its EXTRA_INTENT.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    private static String image(Intent send) {
        assertEquals("image/*", send.getType());
        // The file name of the streamed image, for example shareImae.png for a downloaded one.
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
    }

    @Test
    public void pageSharesOpenTheShareSheetOrThePlatformApp() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"targetUrl\":\"http://127.0.0.1:8089/a.html\"}");
        Intent send = shared();
        // The subject is the title, and the text is title, content and targetUrl joined by
        // newlines.
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("T\nC\nhttp://127.0.0.1:8089/a.html", send.getStringExtra(Intent.EXTRA_TEXT));

        AppRunner.webToNative(main).onWebShareInfo("Page title", "Page text", "http://127.0.0.1:8089/logo.png");
        assertEquals("Page title", shared().getStringExtra(Intent.EXTRA_SUBJECT));

        // With QQ installed and platform qq, the app starts QQ for a result; an OK result shows a
        // toast and calls window.onShared('1').
        install("com.tencent.mobileqq");
        AppRunner.bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"qq\",\"callbackMethod\":\"onShared\"}");
        // Idles so that the activity started for a result is recorded before it is taken.
        AppRunner.idle(Duration.ZERO);
        IntentForResult qq = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        shadowOf(main).receiveResult(qq.intent, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.lastJs(main).contains("window.onShared('1')"));
    }

    @Test
    public void imageSharesSendTheDownloadedImage() throws Exception {
        String base = serve();
        MainActivity main = AppRunner.start();
        install("com.tencent.mm");
        Bridge bridge = AppRunner.bridge(main);
        bridge.shareImage("{\"title\":\"T\",\"content\":\"C\",\"imageurl\":\"" + base + "a.png\"}");
        // The downloaded image is sent under the name shareImae.png.
        assertEquals("shareImae.png", image(shared()));

        // Targets the installed com.tencent.mm with the same image and reports success to the
        // callback.
        bridge.shareImageByPlatform("weixin", base + "a.png", "onShared");
        Intent send = shared();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("shareImae.png", image(send));
        assertTrue(AppRunner.lastJs(main).contains("window.onShared('1')"));

        // Two comma-separated URLs give ACTION_SEND_MULTIPLE with two streams.
        bridge.shareMultiImage(base + "a.png," + base + "a.png", "Two");
        send = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void shareCutImageAsksForStorageThenSharesTheScreen() throws Exception {
        MainActivity main = AppRunner.start();
        // Sharing the screen first asks for storage; the test grants it and replies with 0,
        // meaning granted, for that single name.
        AppRunner.bridge(main).shareCutImage("{\"title\":\"Screen\"}");
        Intent ask = shadowOf(AppRunner.app()).getNextStartedActivity();
        String[] names = {WRITE_EXTERNAL_STORAGE};
        assertEquals(names[0], ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(AppRunner.app()).grantPermissions(names);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[1]));
        Intent send = shared();
        assertEquals("Screen", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The screen picture is sent as shareCutImage.png.
        assertEquals("shareCutImage.png", image(send));
    }

    @Test
    public void sharesCheckTheFeatureTheItemAndTheImages() throws Exception {
        String base = serve();
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // Each row holds page JSON and the expected toast: content missing, title empty, and JSON
        // that cannot be parsed.
        String[][] calls = {{"{\"title\":\"T\"}", "分享内容不能为空！"},
                {"{\"title\":\"\",\"content\":\"C\"}", "分享标题不能为空！"}, {"{title", "分享数据格式错误！"}};
        for (String[] call : calls) {
            bridge.share(call[0]);
            assertEquals(call[1], ShadowToast.getTextOfLatestToast());
        }
        bridge.shareImage("{\"imageurl\":\"\"}");
        assertEquals("分享图片不能为空！", ShadowToast.getTextOfLatestToast());

        // No QQ app is installed in this test, so the call shows a toast and calls onShared with
        // '0'.
        bridge.shareImageByPlatform("QQ", base + "a.png", "onShared");
        AppRunner.waitFor(() -> "未安装该应用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRunner.lastJs(main).contains("window.onShared('0')"));
        // b.png gets 404 from serve, so the download fails with a toast.
        bridge.shareMultiImage(base + "b.png", "One");
        AppRunner.waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // With isShare off, shareMultiImage is refused with a toast before any download.
        AppConfig.getInstance(main).isShare = false;
        bridge.shareMultiImage(base + "a.png", "One");
        assertEquals("请先开启分享功能!", ShadowToast.getTextOfLatestToast());
        // With both flags now off, share shows the share_tip text.
        AppConfig.getInstance(main).isShareByPlatform = false;
        bridge.share("{\"title\":\"T\",\"content\":\"C\"}");
        assertEquals(main.getString(R.string.share_tip), ShadowToast.getTextOfLatestToast());
        // After a second of idle time, none of the refused calls has started an activity.
        AppRunner.idle(Duration.ofSeconds(1));
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());
    }
}
