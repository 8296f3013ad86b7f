/*
 * Checks the main screen's navigation bar and tab bar against bridge calls from the page and
 * against touch drags on the web view. The tests read MainActivity's public views directly and let
 * pending work settle through AppRunner before asserting. Some tests change AppConfig flags on the
 * shared instance in mid-test to switch a page-driven feature off. The toasts and visibilities
 * asserted afterwards show that the refused calls left the bars as they were.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nav bar's buttons, title and look, what the page changes of it and of the tab bar, slide-to-hide. */
@RunWith(RobolectricTestRunner.class)
public class NavBarTest {

    @Test
    public void navButtonsRunTheirFunctionsAndThePageResetsThemAndTheTitle() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.pageLoaded(main);

        // Before the page changes anything, the left button opens the drawer and share sends a
        // request for share info to the page.
        main.mLeftMenu.performClick();
        AppRunner.frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).isDrawerOpen(Gravity.LEFT));
        main.share.performClick();
        assertTrue(AppRunner.lastJs(main).contains("window.webToNavite.onWebShareInfo("));

        Bridge bridge = AppRunner.bridge(main);
        // "2" is expected to rebind the left button so it starts AboutActivity, and "off" is
        // expected to hide the right-hand share button.
        bridge.ctrlNavLeftBtnFun("2", "");
        bridge.ctrlNavRightBtnFun("off", "");
        bridge.setTitleName("Cart");
        AppRunner.idle(Duration.ZERO);
        main.mLeftMenu.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.share.getVisibility());
        assertEquals("Cart", main.title.getText().toString());
    }

    @Test
    public void pageColoursAndFadesTheBarsAndHidesTheStatusBar() throws Exception {
        MainActivity main = AppRunner.start();
        View tab = main.mTabHost.getTabWidget().getChildTabViewAt(2);
        Bridge bridge = AppRunner.bridge(main);
        bridge.navbarColor("#FF0000");
        // The assertions below still read red, so the "blue" string is expected to leave the
        // earlier colour in place.
        bridge.navbarColor("blue");
        bridge.tabbarColor("#00FF00");
        // "0" makes barHeight invisible and adds FLAG_FULLSCREEN to the window; the "1" call below
        // reverses both.
        bridge.hideStateBar("0");
        AppRunner.idle(Duration.ZERO);
        assertEquals(Color.RED, ((ColorDrawable) main.mNavigateLayout.getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) main.barHeight.getBackground()).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) tab.getBackground()).getColor());
        assertEquals(View.INVISIBLE, main.barHeight.getVisibility());
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bridge.hideStateBar("1");
        AppRunner.idle(Duration.ZERO);
        assertEquals(View.VISIBLE, main.barHeight.getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // While navBarAlphaStr holds its starting value, the page's alpha is ignored and the
        // background stays at 255; 0.5 takes effect only after the config strings are set.
        bridge.setNavBarAlpha("0.5");
        assertEquals(255, main.mNavigateLayout.getBackground().getAlpha());
        AppConfig config = AppConfig.getInstance(main);
        config.navBarAlphaStr = "0.8";
        config.tabBarAlphaStr = "0.8";
        bridge.setNavBarAlpha("0.5");
        bridge.setTabbarAlpha("0.5");
        AppRunner.idle(Duration.ZERO);
        // 0.5 on the 0 to 255 scale is asserted as 128, and the nav divider line is expected
        // hidden once the bar is translucent.
        assertEquals(128, main.mNavigateLayout.getBackground().getAlpha());
        assertEquals(View.GONE, main.findViewById(R.id.navLine).getVisibility());
        assertEquals(128, tab.getBackground().getAlpha());
    }

    @Test
    public void pageHidesAndShowsTheBarsUnlessSwitchedOff() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // The second argument is "0" in every call; only the first varies, "0" to hide and "1" to
        // show.
        bridge.controllNavigateLayout("0", "0");
        bridge.controlBottomTabLayout("0", "0");
        AppRunner.frames(main);
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        assertEquals(View.GONE, main.tabhostParent.getVisibility());
        bridge.controllNavigateLayout("1", "0");
        bridge.controlBottomTabLayout("1", "0");
        AppRunner.frames(main);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, main.tabhostParent.getVisibility());

        // With both switches off, each call is refused with the not-enabled toast; a toast count
        // of two shows that both calls were refused, and both bars stay visible.
        AppConfig.getInstance(main).isJsNavigator = false;
        AppConfig.getInstance(main).isJsBottomTab = false;
        bridge.controllNavigateLayout("0", "0");
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
        bridge.controlBottomTabLayout("0", "0");
        AppRunner.frames(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, main.tabhostParent.getVisibility());
    }

    /** A finger moves on the page from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Both events share one down time, and the move comes 50 ms later at the same x, so only
        // the vertical direction differs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
    }

    @Test
    public void slidingThePageUpHidesTheBarsAndDownShowsThem() throws Exception {
        MainActivity main = AppRunner.start();
        // A 200-pixel drag upward, from 250 to 50, is expected to hide both bars; the reverse drag
        // shows them again.
        drag(AppRunner.webView(main), 250, 50);
        AppRunner.frames(main);
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        assertEquals(View.GONE, main.tabhostParent.getVisibility());
        drag(AppRunner.webView(main), 50, 250);
        AppRunner.frames(main);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, main.tabhostParent.getVisibility());
    }
}
