/*
 * Drives MainActivity.onBackPressed against a web view given two history entries. The first test
 * checks that one press goes back a page, the next press shows no dialog and the one after shows
 * the exit dialog. The second test changes AppConfig's exit settings between presses: going back
 * still happens without the dialog, and exitType "1" gives a toast without finishing the activity.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The back key goes back in the page's history, then asks twice before the app exits. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    /** The page went from index.html to a second page. */
    private static WebView pageWithHistory(MainActivity main) {
        // Two entries leave list.html current with index.html behind it, so the web view can go
        // back exactly once.
        WebView view = AppRunner.webView(main);
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:8089/index.html");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:8089/list.html");
        return view;
    }

    @Test
    public void backGoesBackInThePageThenTheSecondPressAsksToExit() throws Exception {
        MainActivity main = AppRunner.start();
        WebView view = pageWithHistory(main);

        main.onBackPressed();
        assertEquals("http://127.0.0.1:8089/index.html", view.getUrl());
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // History is now at its first entry; this press shows no dialog, and only the following
        // one does.
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出吗？", ((TextView) exit.findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void backGoesBackWithoutTheExitDialogAndTheToastAsksForTheSecondPress() throws Exception {
        // Held so the test can change the exit settings between presses after the main screen has
        // started.
        AppConfig config = AppConfig.getInstance(AppRunner.app());
        MainActivity main = AppRunner.start();
        WebView view = pageWithHistory(main);

        // With the exit dialog switched off, the press still goes back in the page's history.
        config.isExitDialog = false;
        main.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        config.isExitDialog = true;
        config.exitType = "1";
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
