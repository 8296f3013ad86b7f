package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.fragment.WebFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as Android does, with Robolectric as the device: the Application (Robolectric makes it from the
 * manifest), then the manifest's launcher activity through its lifecycle, the clock run past the start page, then
 * the activity it started. The services that the app starts are run as Android would run them.
 */
public final class AppRunner {

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, made and resumed. */
    public static Activity launcher() throws Exception {
        freshProcess();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        // The class is resolved from the manifest's launcher entry, so whatever the manifest
        // launches is what starts.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and, where Robolectric
        // posts frames, a first layout.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /**
     * What a new process of the app starts with, where the libraries keep it in static fields that outlive a test
     * here: an event bus and a broadcast manager without the screens of earlier tests, no cached file-provider roots,
     * storage mounted as on a device, and no page-load watch of an earlier test's tab still running.
     */
    private static void freshProcess() throws Exception {
        // Nulling the static instance makes EventBus.getDefault() build a new bus, so subscribers
        // left by earlier tests' activities get no events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // this$0 is the LoadThread's reference to its enclosing WebFragment.
        Field tab = WebFragment.LoadThread.class.getDeclaredField("this$0");
        Field watch = WebFragment.class.getDeclaredField("thread");
        Field timeout = WebFragment.class.getDeclaredField("mLoadhandler");
        tab.setAccessible(true);
        watch.setAccessible(true);
        timeout.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof WebFragment.LoadThread) {
                // Clear the fragment's field, then interrupt and join before emptying the handler.
                // Once joined, the thread can post nothing more after the clear.
                watch.set(tab.get(thread), null);
                thread.interrupt();
                thread.join();
                ((Handler) timeout.get(tab.get(thread))).removeCallbacksAndMessages(null);
            }
        }
    }

    /** The whole start: launcher, start page, main screen; returns the main screen once it shows. */
    public static MainActivity start() throws Exception {
        launcher();
        Intent next = null;
        // Up to 60 simulated seconds. Services run each round because the start page may be
        // waiting on them.
        for (int second = 0; second < 60 && next == null; second++) {
            runServices();
            next = shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                idle(Duration.ofSeconds(1));
            }
        }
        if (next == null) {
            throw new AssertionError("the launcher started no activity");
        }
        MainActivity main = (MainActivity) open(next);
        // Runs work the new main screen posted during setup, and the services it started.
        idle(Duration.ZERO);
        runServices();
        return main;
    }

    /** Runs an activity that the app asked to start, as Android would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Runs the services that were started since the last call. */
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and start id 1, as for a first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Runs what the main thread has to do, the clock moved on by the given time. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Shows a second of frames on the activity's screen, as the display does: animations that move on drawing end. */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out: a width or height of 0 makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about 0.96 s of clock time.
        for (int frame = 0; frame < 60; frame++) {
            idle(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Runs the main thread until the condition holds (work on other threads, such as network answers, lands there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms real sleep give other threads about 5 s before failing.
        for (int i = 0; i < 200; i++) {
            idle(Duration.ZERO);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The system web view of the tab that shows. */
    public static WebView webView(MainActivity main) {
        return ((WebFragment) main.getCurrentFragment()).getLocalBrowser();
    }

    public static String loadedUrl(MainActivity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    /**
     * What the web engine does when the shown tab's page loads: started, progress to 100, finished. (Robolectric's
     * web view loads nothing by itself; the page's own scripts then load javascript: URLs.)
     */
    public static void pageLoaded(MainActivity main) {
        WebView view = webView(main);
        ShadowWebView shadow = shadowOf(view);
        // Same order as the engine: started, progress 100, finished. Clients may rely on that
        // order.
        shadow.getWebViewClient().onPageStarted(view, view.getUrl(), null);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getWebViewClient().onPageFinished(view, view.getUrl());
        idle(Duration.ZERO);
    }

    /** The object the page reaches as window.local_telvolio_obj. */
    public static Bridge bridge(MainActivity main) {
        // The name must match the one the app registers with addJavascriptInterface, or this
        // returns null.
        return (Bridge) shadowOf(webView(main)).getJavascriptInterface("local_telvolio_obj");
    }

    /** The object the page reaches as window.webToNavite. */
    public static WebJsToNative webToNative(MainActivity main) {
        return (WebJsToNative) shadowOf(webView(main)).getJavascriptInterface("webToNavite");
    }

    /** The script the page was given last, once the main thread has run. */
    public static String lastJs(MainActivity main) {
        // Scripts are often posted to the main thread, so it runs first; otherwise an older script
        // would be read.
        idle(Duration.ZERO);
        return shadowOf(webView(main)).getLastEvaluatedJavascript();
    }
}
