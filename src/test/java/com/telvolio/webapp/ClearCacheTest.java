/*
 * Sets the nav button's function to "3" before start, writes a 2048-byte file under the cache
 * directory, and checks that the button click deletes it, leaves the directory empty and shows a
 * toast. The bridge's getCacheSize and cleanCache are then checked the same way.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.format.Formatter;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nav button's function "3" and the page's cleanCache empty the cache; getCacheSize tells the page its size. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    /**
     * Writes 2048 zero bytes in a pages subfolder, creating it first, so clearing has nested
     * content to remove.
     */
    private static File junk(MainActivity main) throws Exception {
        File file = new File(main.getCacheDir(), "pages/junk.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    @Test
    public void navFunctionAndPageCallClearTheCacheAndPageReadsItsSize() throws Exception {
        AppConfig.getInstance(AppRunner.app()).navBarRightBtnFunction = "3";
        MainActivity main = AppRunner.start();
        AppRunner.pageLoaded(main);
        File file = junk(main);
        main.share.performClick();
        AppRunner.idle(Duration.ZERO);
        assertFalse(file.exists());
        // An empty listing shows the pages subfolder went too, not only the file.
        assertEquals(0, main.getCacheDir().list().length);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        junk(main);
        AppRunner.bridge(main).getCacheSize("showSize");
        // The expected text is made by Formatter.formatFileSize for 2048 bytes rather than written
        // out.
        assertEquals("javascript:showSize('" + Formatter.formatFileSize(main, 2048) + "')", AppRunner.lastJs(main));

        // Without the reset, the toast from the first clearing would satisfy the last assertion.
        ShadowToast.reset();
        AppRunner.bridge(main).cleanCache();
        AppRunner.idle(Duration.ZERO);
        assertFalse(file.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }
}
