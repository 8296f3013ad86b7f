/*
 * Checks that images collected from the page with readImageUrl open in the image viewer at the
 * tapped image's index, and that a page load starts the list afresh. The tap helper fakes the
 * WebView hit test before openImage, since only an image hit starts the viewer. The viewer shows a
 * one-based position over the list size and closes when a page is tapped.
 */
package com.telvolio.webapp;

import static android.webkit.WebView.HitTestResult.IMAGE_TYPE;
import static android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The page lists its images (readImageUrl), a tapped one (openImage) opens the viewer there; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Returns the next started activity's intent, or null when the tap started nothing.
     */
    private static Intent tap(MainActivity main, int type, String image) {
        shadowOf(AppRunner.webView(main)).setHitTestResult(ShadowWebView.createHitTestResult(type, image));
        AppRunner.bridge(main).openImage(image);
        AppRunner.idle(Duration.ZERO);
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void tappedPageImageOpensViewerAtItsPlaceAndEachPageStartsAFreshList() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.pageLoaded(main);
        Bridge bridge = AppRunner.bridge(main);
        String a = "http://127.0.0.1:8089/a.png";
        String b = "http://127.0.0.1:8089/b.png";
        bridge.readImageUrl(a);
        bridge.readImageUrl(b);
        // A hit on a link-wrapped image opens nothing.
        assertNull(tap(main, SRC_ANCHOR_TYPE, b));

        Intent open = tap(main, IMAGE_TYPE, b);
        Bundle shown = open.getBundleExtra("bundle");
        assertEquals(Arrays.asList(a, b), shown.getStringArrayList("list_image"));
        // b is the second of two collected images, so its index is 1, shown as 2/2, and as 1/2
        // after paging to the first.
        assertEquals(1, shown.getInt("index"));
        Activity viewer = AppRunner.open(open);
        AppRunner.idle(Duration.ZERO);
        ViewPager pager = viewer.findViewById(R.id.imagePager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.pageIndex)).getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.pageIndex)).getText().toString());
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());

        // A new page load clears the list, so b alone sits at index 0.
        AppRunner.pageLoaded(main);
        bridge.readImageUrl(b);
        shown = tap(main, IMAGE_TYPE, b).getBundleExtra("bundle");
        assertEquals(Arrays.asList(b), shown.getStringArrayList("list_image"));
        assertEquals(0, shown.getInt("index"));
    }
}
