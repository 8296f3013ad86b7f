/*
 * Drives the page's QR scan. After qrcoder or qrcoderWithCallback, answer plays the reply to the
 * permission request and scan plays CaptureActivity's reply for request 1000. The app then calls
 * the page callback, shows the text in its dialog, or loads a link. The helpers must be called in
 * that order, because each one takes the next activity started for a result. The tests also cover
 * a storage grant remembered in SPUtils, the isQRCode flag turned off, and the way back from the
 * settings screen after a denial.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QR scan from the page: camera permission, the scanner (request 1000), its answer to the page or the QR dialog. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * The extra that holds the names on the permission request intent; answer uses the same key on
     * its reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Idles first so that work posted by the bridge call has started its activity before that
     * activity is taken.
     */
    private static IntentForResult next(MainActivity main) {
        AppRunner.idle(Duration.ZERO);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The user answers the system's permission dialog. */
    private static void answer(MainActivity main, boolean allow) {
        // The permission request is itself an activity started for a result, so it is taken the
        // same way as the scanner.
        Intent ask = next(main).intent;
        String[] names = ask.getStringArrayExtra(NAMES);
        // With neither permission held, both are asked for in one request, camera first.
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, names);
        if (allow) {
            // Only an allowed answer grants the permissions; the reply then carries 0 (granted)
            // for both, or -1 (denied) for both.
            shadowOf(AppRunner.app()).grantPermissions(names);
        }
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", allow ? new int[2] : new int[]{-1, -1}));
    }

    /** The scanner, started for request 1000, answers with what it read. */
    private static void scan(MainActivity main, String text) {
        // Taken after answer, so the next activity started for a result must be the scanner.
        IntentForResult scanner = next(main);
        assertEquals(1000, scanner.requestCode);
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The reply echoes the callback extra that the app put on the scanner intent and gives the
        // read text as data.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("callback", scanner.intent.getStringExtra("callback")).putExtra("data", text));
        // Lets the app handle the result before the caller checks the page or the dialogs.
        AppRunner.idle(Duration.ZERO);
    }

    @Test
    public void scanAsksForTheCameraThenAnswersThePageCallback() throws Exception {
        MainActivity main = AppRunner.start();
        // With "0" and a callback, the text that is read goes to the callback.
        AppRunner.bridge(main).qrcoder("0", "onScan");
        answer(main, true);
        scan(main, "it's");
        // The apostrophe is escaped inside the quoted argument, so the read text it's becomes
        // onScan('it\'s').
        assertEquals("javascript:onScan('it\\'s')", AppRunner.loadedUrl(main));
    }

    @Test
    public void storageGrantedBeforeAsksForTheCameraAlone() throws Exception {
        MainActivity main = AppRunner.start();
        // With storage already granted and the key permission_storage_key set to "1", the request
        // that follows names CAMERA alone.
        shadowOf(AppRunner.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SPUtils.put(main, "permission_storage_key", "1");
        AppRunner.bridge(main).qrcoder("0", "onScan");
        assertArrayEquals(new String[]{CAMERA}, next(main).intent.getStringArrayExtra(NAMES));
    }

    @Test
    public void scanNeedsTheFeatureResumesFromSettingsAndShowsTextOrOpensLinks() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        // With isQRCode off, the call only shows a toast, and no permission request follows.
        AppConfig.getInstance(main).isQRCode = false;
        bridge.qrcoder("0", "onScan");
        assertEquals("您没有开通扫一扫功能哦!", ShadowToast.getTextOfLatestToast());

        AppConfig.getInstance(main).isQRCode = true;
        // The first request is denied through answer; the second call then shows the dialog asking
        // for storage and camera instead of asking again.
        bridge.qrcoderWithCallback("1");
        answer(main, false);
        bridge.qrcoderWithCallback("1");
        AppRunner.idle(Duration.ZERO);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要您开启存储和相机权限!", ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the app's details screen in system settings for a result.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IntentForResult settings = next(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The permissions are granted while the user is away in settings; the settings screen
        // returns canceled, yet scan still expects the scanner with request 1000 to follow.
        shadowOf(AppRunner.app()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        scan(main, "hello");
        // With "1" and no callback, plain text is shown in the app's dialog under dialogMessage.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) shown.findViewById(R.id.dialogMessage)).getText().toString());

        // The permissions are now held, so this call goes straight to the scanner with no request
        // in between.
        bridge.qrcoderWithCallback("1");
        scan(main, "http://127.0.0.1:8089/scan.html");
        // An http link is loaded in the web view instead of being shown.
        assertEquals("http://127.0.0.1:8089/scan.html", AppRunner.loadedUrl(main));
    }
}
