/*
 * Drives the main web view's load lifecycle by calling its WebViewClient and WebChromeClient by
 * hand, since the shadow web view runs no engine. It then checks the UI around the load: the
 * progress bar or loading dialog, the timeout dialog, the error page and its reload button,
 * certificate handling, pull-to-refresh and horizontal swipes through history. started and failed
 * replay the engine's callbacks for a page that begins and for one that fails, and noNetwork
 * removes the active network. Several tests set AppConfig values on the application's instance
 * before AppRunner.start, so the activity reads them as it starts. Reload counts from
 * ShadowWebView show whether a reload really happened.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Progress bar or loading dialog, timeout dialog, error page and reload, pull-to-refresh, swipe back/forward. */
@RunWith(RobolectricTestRunner.class)
public class PageLoadTest {

    private static ShadowWebView web(MainActivity main) {
        return shadowOf(AppRunner.webView(main));
    }

    private static void started(MainActivity main) {
        // The URL is fixed and the favicon argument is null.
        web(main).getWebViewClient().onPageStarted(AppRunner.webView(main), "http://127.0.0.1:8089/index.html", null);
    }

    /** The engine's calls for a page that cannot be reached. */
    private static void failed(MainActivity main, int errorCode) {
        WebView view = AppRunner.webView(main);
        started(main);
        // The description is empty and the failing URL is the view's current one; onPageFinished
        // follows because the engine still finishes a page that failed.
        web(main).getWebViewClient().onReceivedError(view, errorCode, "", view.getUrl());
        web(main).getWebViewClient().onPageFinished(view, view.getUrl());
    }

    private static void noNetwork() {
        // A null active network is the condition the app is expected to read as having no
        // connection.
        shadowOf((ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A finger goes down at one point and up at another. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves covers a tenth of the distance, 20 ms apart; from y 20 to 280
            // that is 26 pixels per step.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x1, y1, 0));
        AppRunner.idle(Duration.ofSeconds(1));
    }

    @Test
    public void progressBarFollowsTheLoadThenGoes() throws Exception {
        MainActivity main = AppRunner.start();
        ProgressBar bar = main.findViewById(R.id.webProgress);
        started(main);
        web(main).getWebChromeClient().onProgressChanged(AppRunner.webView(main), 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        AppRunner.pageLoaded(main);
        AppRunner.pageLoaded(main);
        // The bar is expected to disappear only after a second of idle time, not at the moment the
        // page finishes.
        AppRunner.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void loadingDialogShowsUntilThePageIsReady() throws Exception {
        // progressType "1" replaces the progress bar with a loading dialog.
        AppConfig.getInstance(AppRunner.app()).progressType = "1";
        MainActivity main = AppRunner.start();
        started(main);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.load_text)).getText().toString());
        AppRunner.pageLoaded(main);
        assertFalse(loading.isShowing());
    }

    @Test
    public void slowPageAfterALoadedOneGetsTheTimeoutDialogWhoseButtonReloads() throws Exception {
        // loadingTime_70 "1" shortens the load timeout enough for waitFor to see the dialog; one
        // page loads in full first, because the dialog is tested for a page that follows a loaded
        // one.
        AppConfig.getInstance(AppRunner.app()).loadingTime_70 = "1";
        MainActivity main = AppRunner.start();
        AppRunner.pageLoaded(main);
        started(main);
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals("数据加载失败", ((TextView) timeout.findViewById(R.id.dialogTitle)).getText().toString());
        timeout.findViewById(R.id.dialogOk).performClick();
        assertFalse(timeout.isShowing());
        // The OK button must reload exactly once.
        assertEquals(1, web(main).getReloadInvocations());
    }

    @Test
    public void timeoutEndsWhenTheTabIsDestroyedWhileItsPageLoads() throws Exception {
        AppConfig.getInstance(AppRunner.app()).loadingTime_70 = "1";
        MainActivity main = AppRunner.start();
        started(main);
        AppRunner.idle(Duration.ZERO);
        // commitNow removes the current tab's fragment at once while its page is still loading;
        // the sleep then runs past the shortened timeout, and no dialog may appear.
        main.getSupportFragmentManager().beginTransaction().remove(main.getCurrentFragment()).commitNow();
        Thread.sleep(3000);
        AppRunner.idle(Duration.ZERO);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Keeps what the app last set for the web view's remote debugging (Robolectric's own keeps nothing). */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * The flag starts true, so the first assertion passes only if the app actively switched
         * debugging off.
         */
        static boolean debugging = true;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void webDebuggingIsOnOnlyInADebuggableBuild() throws Exception {
        AppRunner.start();
        assertFalse(DebuggingShadow.debugging);
        // FLAG_DEBUGGABLE is set on the shared ApplicationInfo before the second start, which is
        // expected to switch debugging on.
        AppRunner.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppRunner.start();
        assertTrue(DebuggingShadow.debugging);
    }

    @Test
    public void failedPageShowsTheErrorPageWhoseButtonReloads() throws Exception {
        MainActivity main = AppRunner.start();
        WebView view = AppRunner.webView(main);
        // -2 and -8 are WebViewClient's host-lookup and timeout error codes, and each gives its
        // own error text; with no network, a network-error text and a toast take over.
        failed(main, -2);
        // The error page is found as the parent of its error TextView, and that parent's
        // visibility is what gets checked.
        View error = (View) main.findViewById(R.id.error).getParent();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("连接错误", ((TextView) error.findViewById(R.id.error)).getText().toString());
        assertEquals("错误代码: -2", ((TextView) error.findViewById(R.id.errorCode)).getText().toString());

        error.findViewById(R.id.reload).performClick();
        assertEquals(1, web(main).getReloadInvocations());
        AppRunner.pageLoaded(main);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        failed(main, -8);
        assertEquals("网络连接超时", ((TextView) error.findViewById(R.id.error)).getText().toString());

        noNetwork();
        failed(main, -2);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertEquals("网络错误", ((TextView) error.findViewById(R.id.error)).getText().toString());
    }

    @Test
    public void untrustedCertificatesAndPlainScriptsInSecurePagesAreRefused() throws Exception {
        MainActivity main = AppRunner.start();
        WebView view = AppRunner.webView(main);
        final List<String> answers = new ArrayList<>();
        // The handler records each answer the app gives; the SslError argument is null, so only
        // the handler's call can be checked.
        web(main).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        assertEquals("[cancel]", answers.toString());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        // Mixed content is expected in compatibility mode, and file URLs may not read other
        // origins.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
    }

    @Test
    public void pullReloadsUnlessThePageOrTheNetworkSaysNo() throws Exception {
        MainActivity main = AppRunner.start();
        View refresh = main.findViewById(R.id.refreshLayout);
        // A 260-pixel downward drag from near the top of the refresh layout is expected to cause
        // exactly one reload.
        swipe(refresh, 150, 20, 150, 280);
        assertEquals(1, web(main).getReloadInvocations());
        AppRunner.pageLoaded(main);
        AppRunner.idle(Duration.ofSeconds(1));

        // downRefresh "0" turns pulling off, so the count stays at 1; "1" turns it back on, but
        // with no network the pull is refused with a toast.
        AppRunner.bridge(main).downRefresh("0");
        swipe(refresh, 150, 20, 150, 280);
        assertEquals(1, web(main).getReloadInvocations());

        AppRunner.bridge(main).downRefresh("1");
        noNetwork();
        swipe(refresh, 150, 20, 150, 280);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, web(main).getReloadInvocations());
    }

    @Test
    public void swipeAcrossThePageGoesBackAndForward() throws Exception {
        MainActivity main = AppRunner.start();
        WebView view = AppRunner.webView(main);
        // Two history entries leave list.html as the current page; a left-to-right swipe goes back
        // to index.html and the reverse swipe goes forward again.
        web(main).pushEntryToHistory("http://127.0.0.1:8089/index.html");
        web(main).pushEntryToHistory("http://127.0.0.1:8089/list.html");
        swipe(view, 20, 150, 300, 150);
        assertEquals("http://127.0.0.1:8089/index.html", view.getUrl());
        swipe(view, 300, 150, 20, 150);
        assertEquals("http://127.0.0.1:8089/list.html", view.getUrl());
    }
}
