package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The browser chooser, appoint_browser, openBrowser / openBrowser2 with their callbacks, the copyright link. */
@RunWith(RobolectricTestRunner.class)
public class OtherBrowserTest {

    private static final String URL = "http://127.0.0.1:8089/list.html";

    /** A browser app: its .Main activity opens http links; the launcher activity is the named one (none: null). */
    private static void install(String pkg, String launcherActivity) {
        ShadowPackageManager pm = shadowOf(AppRunner.app().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        // A null launcher leaves the package with no launcher activity, so the only activity found
        // for it is the one that handles links.
        if (launcherActivity != null) {
            ComponentName home = new ComponentName(pkg, pkg + launcherActivity);
            pm.addActivityIfNotPresent(home);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(home, launcher);
        }
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(main, web);
    }

    private static void assertOpened(String pkg, String url) {
        Intent opened = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // A null package means an implicit intent is expected, with no component set.
        assertEquals(pkg == null ? null : new ComponentName(pkg, pkg + ".Main"), opened.getComponent());
    }

    @Test
    public void pageAndCopyrightOpenTheChosenBrowserOnlyWhenSwitchedOn() throws Exception {
        install("com.example.browser", ".Main");
        MainActivity main = AppRunner.start();
        TextView copyright = main.findViewById(R.id.copyright);
        assertEquals(View.VISIBLE, copyright.getVisibility());
        assertEquals(AppConfig.getInstance(main).copyrightTitle, copyright.getText().toString());
        copyright.performClick();
        assertOpened(null, AppConfig.getInstance(main).copyrightUrl);

        AppRunner.bridge(main).awakeOtherWebview(URL);
        AppRunner.idle(Duration.ZERO);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btnOk).performClick();
        // Pressing OK before picking a row keeps the chooser open and shows a toast asking the
        // user to pick a browser.
        assertEquals("请选择浏览器", ShadowToast.getTextOfLatestToast());
        RecyclerView list = chooser.findViewById(R.id.rvBrowerList);
        // Only the single installed browser package is expected in the list.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        assertOpened("com.example.browser", URL);
        AppRunner.idle(Duration.ZERO);
        assertFalse(chooser.isShowing());

        // With isBrowser off, the request is refused with the not-enabled toast and no activity
        // starts.
        AppConfig.getInstance(main).isBrowser = false;
        AppRunner.bridge(main).awakeOtherWebview(URL);
        AppRunner.idle(Duration.ZERO);
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    /** Opens the chooser, taps the first row, scrolls to the given one and taps it, then OK. */
    private static void choose(MainActivity main, int row) {
        AppRunner.bridge(main).awakeOtherWebview(URL);
        AppRunner.idle(Duration.ZERO);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(R.id.rvBrowerList);
        // The first row is tapped before scrolling, so the final tap has to replace an earlier
        // selection.
        list.getChildAt(0).performClick();
        list.scrollToPosition(row);
        // scrollToPosition takes effect on a later layout pass; idling lets the target row's
        // holder exist, because findViewHolderForAdapterPosition returns null for rows not laid
        // out.
        AppRunner.idle(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        chooser.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void chooserOpensTheAppsLinkActivityWhateverItsLauncherAfterScrolling() throws Exception {
        // Twenty filler browsers push the two tested packages past the first screen; the test
        // expects reader at row 20 and viewer at row 21.
        for (int i = 0; i < 20; i++) {
            install("com.example.b" + i, ".Main");
        }
        install("com.example.reader", ".Home");
        install("com.example.viewer", null);
        MainActivity main = AppRunner.start();
        choose(main, 20);
        // reader's launcher is .Home and viewer has no launcher, yet both must open at their .Main
        // link activity.
        assertOpened("com.example.reader", URL);
        choose(main, 21);
        assertOpened("com.example.viewer", URL);
    }

    @Test
    public void appointedAndNamedBrowsersOpenWhenInstalledAndTellThePage() throws Exception {
        MainActivity main = AppRunner.start();
        // With appoint_browser set to "3", the request goes straight to com.android.chrome instead
        // of the chooser; while that package is missing, it fails with a not-installed toast.
        AppConfig.getInstance(main).appoint_browser = "3";
        Bridge bridge = AppRunner.bridge(main);
        bridge.awakeOtherWebview(URL);
        AppRunner.idle(Duration.ZERO);
        assertEquals("您没有安装谷歌浏览器", ShadowToast.getTextOfLatestToast());
        bridge.openBrowser("done", "Google", URL);
        // openBrowser answers '1' to the page when the named browser is missing and '0' when it
        // opened.
        assertTrue(AppRunner.lastJs(main).contains("window.done('1')"));
        assertEquals("未安装指定浏览器", ShadowToast.getTextOfLatestToast());

        install("com.android.chrome", ".Home");
        bridge.awakeOtherWebview(URL);
        AppRunner.idle(Duration.ZERO);
        assertOpened("com.android.chrome", URL);
        bridge.openBrowser("done", "Google", URL);
        assertOpened("com.android.chrome", URL);
        assertTrue(AppRunner.lastJs(main).contains("window.done('0')"));

        // "SYS" sends an implicit VIEW intent and answers '0'.
        bridge.openBrowser("sys", "SYS", URL);
        assertOpened(null, URL);
        assertTrue(AppRunner.lastJs(main).contains("window.sys('0')"));
    }
}
