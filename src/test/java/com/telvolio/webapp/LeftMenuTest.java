/*
 * Taps the left drawer's items and calls Bridge.controlLeftMenuLayout to check what each does and
 * that the drawer closes after a tap. Each open or tap is followed by AppRunner.frames before the
 * drawer state is checked. Item 1 loads list.html in the web view and item 2 starts AboutActivity.
 * From the page, "1" opens the drawer and "0" closes it.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's items open their page or run their function; the page opens and closes the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    /**
     * The click goes to the item's leftItemContent view, not to the row itself.
     */
    private static void tapItem(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.leftMenuItems)).getChildAt(index).findViewById(R.id.leftItemContent).performClick();
        AppRunner.frames(main);
    }

    @Test
    public void itemsOpenTheirPageOrRunTheirFunctionAndCloseTheDrawer() throws Exception {
        MainActivity main = AppRunner.start();
        DrawerLayout drawer = main.findViewById(R.id.id_drawerLayout);
        main.openLeftMenu();
        AppRunner.frames(main);

        tapItem(main, 1);
        assertEquals("http://127.0.0.1:8089/list.html", AppRunner.loadedUrl(main));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // The drawer is reopened because the previous tap closed it.
        main.openLeftMenu();
        AppRunner.frames(main);
        tapItem(main, 2);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void pageOpensAndClosesTheDrawerUnlessSwitchedOff() throws Exception {
        MainActivity main = AppRunner.start();
        DrawerLayout drawer = main.findViewById(R.id.id_drawerLayout);
        AppRunner.bridge(main).controlLeftMenuLayout("1");
        AppRunner.frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        AppRunner.bridge(main).controlLeftMenuLayout("0");
        AppRunner.frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // With isjsLeftMenu off, the page gets a toast and the drawer stays shut.
        AppConfig.getInstance(main).isjsLeftMenu = false;
        AppRunner.bridge(main).controlLeftMenuLayout("1");
        AppRunner.frames(main);
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }
}
