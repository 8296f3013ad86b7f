/*
 * Drives Bridge.fingerprint against a shadowed fingerprint sensor and reads the page's answer from
 * the last loaded URL: a quoted "1" or "0" passed to the named callback. Results come through the
 * sensor shadow's authenticationFails and authenticationSucceeds after the bridge call has started
 * listening.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import org.robolectric.shadow.api.Shadow;

import android.hardware.fingerprint.FingerprintManager;

import com.telvolio.webapp.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The page asks for a fingerprint and gets "1" or "0". */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    /**
     * Hardware is always reported present, so only the enrolled flag decides whether the bridge
     * starts listening or answers "0" at once.
     */
    private static ShadowFingerprintManager sensor(boolean enrolled) {
        ShadowFingerprintManager sensor = Shadow.extract(AppRunner.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(enrolled);
        return sensor;
    }

    /**
     * Idles after the call so the answer or prompt toast from the bridge is visible, then returns
     * the activity's loaded URL.
     */
    private static String fingerprint(MainActivity main, String callback) {
        AppRunner.bridge(main).fingerprint(callback);
        AppRunner.idle(Duration.ZERO);
        return AppRunner.loadedUrl(main);
    }

    @Test
    public void matchingFingerAnswersOne() throws Exception {
        ShadowFingerprintManager sensor = sensor(true);
        MainActivity main = AppRunner.start();

        fingerprint(main, "fp");
        assertEquals("请按下指纹按钮识别", ShadowToast.getTextOfLatestToast());
        // Each failure toasts the number of tries left, which is 2 after the first of three.
        sensor.authenticationFails();
        assertEquals("还可以尝试2次", ShadowToast.getTextOfLatestToast());
        sensor.authenticationSucceeds();
        AppRunner.idle(Duration.ZERO);
        assertEquals("javascript:fp(\"1\")", AppRunner.loadedUrl(main));
    }

    @Test
    public void noEnrolledFingerOrThreeMisreadsAnswerZero() throws Exception {
        ShadowFingerprintManager sensor = sensor(false);
        MainActivity main = AppRunner.start();

        assertEquals("javascript:none(\"0\")", fingerprint(main, "none"));
        sensor.setHasEnrolledFingerprints(true);
        fingerprint(main, "fp");
        // Three failures use up the tries, after which the callback gets "0".
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
        }
        AppRunner.idle(Duration.ZERO);
        assertEquals("javascript:fp(\"0\")", AppRunner.loadedUrl(main));
    }
}
