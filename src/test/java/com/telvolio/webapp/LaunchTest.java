/*
 * Starts the app and checks the main screen built from the layout config: four tabs, the first
 * tab's page and title, tab switching and a three-item drawer. The second test shows that with
 * guide images on, the launcher does not move on after 30 seconds of idling. It starts
 * MainActivity only when the last guide page is tapped.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher to the main screen with its tabs, first page and drawer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startShowsTabsOfLayoutConfigLoadsEachTabAndOpensDrawer() throws Exception {
        MainActivity main = AppRunner.start();

        assertEquals("Home", main.title.getText().toString());
        assertEquals(4, main.mTabHost.getTabWidget().getTabCount());
        assertEquals("List", ((TextView) main.mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tab_title)).getText().toString());
        // The first tab is loaded at start, at the configured main URL.
        assertEquals(AppConfig.getInstance(main).mainUrl, AppRunner.loadedUrl(main));

        main.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        AppRunner.idle(Duration.ZERO);
        assertEquals("http://127.0.0.1:8089/me.html", AppRunner.loadedUrl(main));
        assertEquals("Me", main.title.getText().toString());

        main.openLeftMenu();
        AppRunner.frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).isDrawerOpen(Gravity.LEFT));
        ViewGroup items = main.findViewById(R.id.leftMenuItems);
        assertEquals(3, items.getChildCount());
        assertEquals("About", ((TextView) items.getChildAt(2).findViewById(R.id.leftName)).getText().toString());
    }

    @Test
    public void guideImagesHoldTheLauncherUntilTheLastPageIsTapped() throws Exception {
        // The flag is set on the application's config before the launcher starts, so the splash
        // reads it from the start.
        AppConfig.getInstance(AppRunner.app()).isGuidImages = true;
        Activity splash = AppRunner.launcher();
        AppRunner.idle(Duration.ofSeconds(30));
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());

        ViewPager pager = splash.findViewById(R.id.guidePager);
        // Jumping without smooth scrolling puts the last page in place at once, so its view can be
        // clicked after one idle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRunner.idle(Duration.ZERO);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
