/*
 * Calls the page bridge's openVideo and follows the activity it starts, then drives the chrome
 * client's custom-view hooks. openVideo empties the queue of started-for-result activities before
 * each call, so a null return means the call started nothing. The cancelled result of the first
 * video frees the slot for the next call, and an empty title falls back to the text given earlier
 * through getDescription.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.VideoActivity;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page's openVideo plays in VideoActivity (one at a time, page text as the missing title); a page video full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static ShadowActivity.IntentForResult openVideo(MainActivity main, String url, String title) {
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // only what this call starts counts
        }
        AppRunner.bridge(main).openVideo(url, title);
        AppRunner.idle(Duration.ZERO);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void openVideoPlaysOneVideoAtATimeWithTitleOrPageDescription() throws Exception {
        MainActivity main = AppRunner.start();
        String url = "http://127.0.0.1:8089/a.mp4";
        ShadowActivity.IntentForResult video = openVideo(main, url, "Clip");
        // The video screen is started for a result with request code 2000; the same intent is used
        // below to send that result back.
        assertEquals(2000, video.requestCode);
        assertEquals(VideoActivity.class.getName(), video.intent.getComponent().getClassName());
        Activity screen = AppRunner.open(video.intent);
        assertEquals("Clip", ((TextView) screen.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals(url, shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoURIString());

        Bridge bridge = AppRunner.bridge(main);
        // Stores page text, which becomes the title when openVideo later gets an empty one.
        bridge.getDescription("Page text");
        assertNull(openVideo(main, "http://127.0.0.1:8089/b.mp4", ""));
        // Cancelling the first screen's result is what lets the next openVideo start.
        shadowOf(main).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
        video = openVideo(main, "http://127.0.0.1:8089/b.mp4", "");
        assertEquals("Page text", video.intent.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8089/b.mp4", video.intent.getStringExtra("url"));
    }

    @Test
    public void pageVideoFullScreenHidesNavBarUntilItLeaves() throws Exception {
        MainActivity main = AppRunner.start();
        WebView web = AppRunner.webView(main);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View player = new View(main);
        // A one-element array lets the lambda record that the callback ran.
        boolean[] hidden = {false};
        chrome.onShowCustomView(player, () -> hidden[0] = true);
        // The full-screen container becomes visible and takes the player as its child, while the
        // navigation layout is hidden.
        View full = main.findViewById(R.id.frameLayout);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertSame(full, player.getParent());
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());

        // Leaving full screen removes the player, hides the container, restores the navigation
        // layout and calls the callback passed to onShowCustomView.
        chrome.onHideCustomView();
        assertEquals(View.GONE, full.getVisibility());
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertTrue(hidden[0]);
    }
}
