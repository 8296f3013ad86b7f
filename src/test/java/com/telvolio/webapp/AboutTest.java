package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's About item (function "2") opens the About screen: name, version, copyright link. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerAboutShowsNameVersionAndCopyrightLinkWhichHidesWithoutUrl() throws Exception {
        MainActivity main = AppRunner.start();
        main.openLeftMenu();
        // Lets the drawer's opening animation finish before the item inside it is clicked.
        AppRunner.frames(main);
        ((ViewGroup) main.findViewById(R.id.leftMenuItems)).getChildAt(2).findViewById(R.id.leftItemContent).performClick();
        // Robolectric only records the start request; AppRunner.open then runs it.
        Intent about = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        Activity screen = AppRunner.open(about);
        assertEquals("WebApp", text(screen, R.id.aboutName));
        assertEquals("版本 1.0", text(screen, R.id.aboutVersion));
        AppConfig config = AppConfig.getInstance(main);
        assertEquals(config.copyrightTitle, text(screen, R.id.aboutCopyright));
        screen.findViewById(R.id.aboutCopyright).performClick();
        Intent link = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(config.copyrightUrl, link.getDataString());

        // The test edits the same AppConfig object the screen reads, so a screen built afterwards
        // from the same intent sees the empty URL.
        config.copyrightUrl = "";
        assertEquals(View.GONE, AppRunner.open(about).findViewById(R.id.aboutCopyright).getVisibility());
    }
}
