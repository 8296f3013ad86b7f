/*
 * Checks push support as the page sees it. With the manufacturer set to Xiaomi and pushType "2"
 * before start, the start-up registration calls the page with '0'. registerPushTag then answers
 * its callback the same way. The second test shows that the callback, the tag list and the
 * isPushTag flag are each checked, and that a rejected call leaves the page's last script
 * unchanged.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Push registration at start (Xiaomi) and the page's push tags, in system web view mode. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {


    @Test
    public void miRegistrationAtStartAndPageTagsAnswerThePage() throws Exception {
        // Both settings must be in place before AppRunner.start, because the registration is done
        // during start-up.
        ShadowBuild.setManufacturer("Xiaomi");
        AppConfig.getInstance(AppRunner.app()).pushType = "2";
        MainActivity main = AppRunner.start();
        // The registration's answer is read only after one second of idle time.
        AppRunner.idle(Duration.ofSeconds(1));
        assertTrue(AppRunner.lastJs(main).contains("('0')"));

        AppRunner.bridge(main).registerPushTag("news,sport", "onTags");
        assertEquals("javascript:onTags('0')", AppRunner.lastJs(main));
    }

    @Test
    public void pushTagsNeedTheFeatureTagsAndACallback() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // The page's last script after start; every rejected call below must leave it exactly as
        // it is.
        String page = AppRunner.lastJs(main);

        // Four rejected calls follow, yet the test expects only three toasts in all.
        bridge.registerPushTag("", "");
        bridge.registerPushTag("news", "");
        assertEquals("请添加回调方法", ShadowToast.getTextOfLatestToast());
        bridge.registerPushTag(null, "onTags");
        assertEquals("至少添加一个Tag", ShadowToast.getTextOfLatestToast());

        // Both tags and a callback are given here, so only the isPushTag flag, now off, can reject
        // this call.
        AppConfig.getInstance(main).isPushTag = false;
        bridge.registerPushTag("news", "onTags");
        assertEquals("您没有开通此功能！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(page, AppRunner.lastJs(main));
    }
}
