/*
 * Drives MainActivity's bottom tabs through real touch events and through the page bridge's
 * setBottomMenu. start appends text tabs to the shared bottom-config list before launching, so
 * added tabs begin at index 4. touch sends a down event and optional follow-up actions to one tab
 * view, then lets the work it posted run so each assertion sees its effect.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bottom tabs, their functions, phone and script tabs, and the page's setBottomMenu. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Tabs that start appended in this test. The list they go into belongs to the AppConfig
     * singleton, so it is not rebuilt between tests.
     */
    private final List<LayoutItem> added = new ArrayList<>();

    /** The settings outlive a test: take the added tabs out again. */
    @After
    public void removeAddedTabs() {
        items().removeAll(added);
    }

    private static List<LayoutItem> items() {
        // Changes to this list show up in the tabs that AppRunner.start builds, as the count of 7
        // in the first test relies on.
        return AppConfig.getInstance(AppRunner.app()).layoutConfig.getBottomConfig().getItems();
    }

    /** Starts the app with text tabs added after the four of layout_config: a digit is a function, else a url. */
    private MainActivity start(String... tabs) throws Exception {
        for (String tab : tabs) {
            LayoutItem item = new LayoutItem();
            item.setStyle(3);
            item.setName(tab);
            // Only an all-digit name becomes a function: "2" sets btnFunction, while "tel:10086"
            // or a script text becomes the url.
            if (tab.matches("\\d+")) {
                item.setBtnFunction(tab);
            } else {
                item.setUrl(tab);
            }
            added.add(item);
        }
        // Added before AppRunner.start so the new activity builds its tabs from the extended list.
        items().addAll(added);
        return AppRunner.start();
    }

    /** A finger on the tab: down, then up (a tap) when asked. */
    private static void touch(MainActivity main, int tab, int... actions) {
        View view = main.mTabHost.getTabWidget().getChildTabViewAt(tab);
        // With no actions the down event goes alone; the tests below show tabs 0, 3, 5 and 6
        // acting on the down itself.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int action : actions) {
            // Each follow-up event is stamped 9 ms after the down at the same point (1,1), so an
            // ACTION_UP completes a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 9, action, 1, 1, 0));
        }
        // Lets the main-thread work posted by the touch run before the caller asserts.
        AppRunner.idle(Duration.ZERO);
    }

    @Test
    public void touchingTheShownTabReloadsItsPageAndFunctionTabsRunWithoutSwitching() throws Exception {
        // Function tabs "2", "9" and "8" land at indices 4, 5 and 6 after the four configured
        // tabs, hence seven in all.
        MainActivity main = start("2", "9", "8");
        assertEquals(7, main.mTabHost.getTabWidget().getTabCount());
        AppRunner.pageLoaded(main);
        // Moving the web view's history to another page makes a reload visible: touching the shown
        // tab 0 must load its index.html again.
        shadowOf(AppRunner.webView(main)).pushEntryToHistory("http://127.0.0.1:8089/detail.html");
        touch(main, 0);
        assertEquals("http://127.0.0.1:8089/index.html", AppRunner.loadedUrl(main));

        // A tap on function tab 4 starts AboutActivity but leaves tab 0 shown.
        touch(main, 4, MotionEvent.ACTION_UP);
        assertEquals(0, main.mTabHost.getCurrentTab());
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        touch(main, 5);
        // Function "9" on tab 5 opens the left drawer, which is checked once AppRunner.frames has
        // run.
        AppRunner.frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).isDrawerOpen(Gravity.LEFT));
        touch(main, 6);
        // Function "8" on tab 6 shows a dialog, identified by the text of its dialogMessage view.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出吗？", ((TextView) exit.findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void phoneAndScriptTabsRunInTheShownPage() throws Exception {
        // Neither text is all digits, so both become url tabs at indices 4 and 5.
        MainActivity main = start("tel:10086", "BSL.qrcoder('1','onCode')");
        touch(main, 4, MotionEvent.ACTION_UP);
        // A tel: url is not loaded as a tab page; it is handed to the shown page as a location
        // change.
        assertEquals("window.location.href = 'tel:10086'", AppRunner.lastJs(main));
        touch(main, 5, MotionEvent.ACTION_UP);
        // The script text is wrapped in an immediately called function and run in the shown page,
        // which stays tab 0.
        assertEquals("javascript:(!function(){BSL.qrcoder('1','onCode')}())", AppRunner.lastJs(main));
        assertEquals(0, main.mTabHost.getCurrentTab());
    }

    @Test
    public void functionTabActsOnlyInTheShownTab() throws Exception {
        MainActivity main = start("0");
        // Tab 1 is shown first so the function's result can be told apart from what tab 0 would
        // give.
        touch(main, 1, MotionEvent.ACTION_UP);
        assertEquals(1, main.mTabHost.getCurrentTab());
        touch(main, 4);
        // The started activity carries a send intent in EXTRA_INTENT, and its text ends with
        // list.html, the page of tab 1 rather than tab 0.
        Intent send = shadowOf(AppRunner.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("list.html"));
        // The single down on tab 4 started exactly one activity.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void menuTabShowsItsEntriesAndTheUrlEntryLoadsInTheShownTab() throws Exception {
        MainActivity main = AppRunner.start();
        touch(main, 3);
        // A down on tab 3 pops up a window whose content view holds one child per entry.
        ViewGroup menu = (ViewGroup) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
        assertEquals(2, menu.getChildCount());
        assertEquals("About", ((TextView) menu.getChildAt(1)).getText().toString());
        // Clicking the first entry must load help.html in tab 0 without switching tabs.
        menu.getChildAt(0).performClick();
        AppRunner.idle(Duration.ZERO);
        assertEquals(0, main.mTabHost.getCurrentTab());
        assertEquals("http://127.0.0.1:8089/help.html", AppRunner.loadedUrl(main));
    }

    @Test
    public void pageTabIconShowsItsPressedImageInTheShownTabWhenTheNormalOneLoadsFirst() throws Exception {
        // One PNG serves both images: it is read from disk for the normal image and written out by
        // the socket for the pressed one.
        File png = new File("stubs/appserver/files/ad.png");
        // the pressed image's host answers only once the normal image has landed
        try (ServerSocket slow = new ServerSocket(0, 3, InetAddress.getLoopbackAddress())) {
            MainActivity main = AppRunner.start();
            // itemId 0 targets the first tab. itemImage1 is a file: URI, and itemImage2 points at
            // the socket on the port the system picked.
            AppRunner.bridge(main).setBottomMenu("{\"itemId\":0,\"itemImage1\":\"" + png.toURI()
                    + "\",\"itemImage2\":\"http://127.0.0.1:" + slow.getLocalPort() + "/press.png\"}");
            AppRunner.idle(Duration.ZERO);
            ImageView view = main.mTabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.ivTabIcon);
            StateListDrawable icon = (StateListDrawable) view.getDrawable();
            // The normal image decodes first and adds one state, while the pressed URL still waits
            // on the unanswered socket.
            AppRunner.waitFor(() -> icon.getStateCount() == 1);
            for (int i = 0; i < 3; i++) { // one load for each of checked, pressed, selected
                // Answers three connections in turn; accept blocks until the app opens each one,
                // and closing the socket ends each HTTP/1.0 body.
                try (Socket answer = slow.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(answer.getInputStream()));
                    // Request lines are read up to the blank line that ends the headers, so the
                    // reply follows a complete request.
                    while (!request.readLine().isEmpty()) {
                        // the request's lines
                    }
                    answer.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
                    answer.getOutputStream().write(Files.readAllBytes(png.toPath()));
                }
            }
            // After the three answers the drawable holds four states: the normal one plus one per
            // pressed-image load.
            AppRunner.waitFor(() -> icon.getStateCount() == 4);
            // Index 0 is the normal image, added first, so a positive index means tab 0's current
            // state picks a pressed-image entry.
            assertTrue(icon.findStateDrawableIndex(view.getDrawableState()) > 0);
        }
    }

    @Test
    public void pageRenamesATabUnlessTheBottomMenuIsOff() throws Exception {
        MainActivity main = AppRunner.start();
        TextView tab1 = main.mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tab_title);

        // With itemId 1, the item text replaces tab 1's title.
        AppRunner.bridge(main).setBottomMenu("{\"itemId\":1,\"itemText\":\"Cart\",\"itemTextSize\":20}");
        assertEquals("Cart", tab1.getText().toString());
        // Without itemId no tab is renamed, so the title stays Cart.
        AppRunner.bridge(main).setBottomMenu("{\"itemText\":\"None\"}");
        assertEquals("Cart", tab1.getText().toString());

        // With isBottomMenu off on the shared config, setBottomMenu refuses with a toast and
        // leaves the title alone.
        AppConfig.getInstance(main).isBottomMenu = false;
        AppRunner.bridge(main).setBottomMenu("{\"itemId\":1,\"itemText\":\"Off\"}");
        assertEquals("请开启菜单栏功能", ShadowToast.getTextOfLatestToast());
        assertEquals("Cart", tab1.getText().toString());
    }
}
