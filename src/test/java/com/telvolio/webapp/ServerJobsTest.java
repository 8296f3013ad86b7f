/*
 * Runs the app against AppServer, which is started before and stopped after each test, and polls
 * with AppRunner.waitFor for background work. The tests cover the update check's dialog, the
 * storage permission, the download and the install intent, and the removal of an old update.apk
 * when the release is not newer. They also cover the host filter list stored through ipDao, with
 * its version under filter_vno, and the empty answers for matching requests. The last test covers
 * the splash ad fetched on one launch, shown on the next for its delay, and dropped once the
 * server has none.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import appserver.AppServer;
import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Update, ad-host filter, splash ad: the app against the server stand-in on 127.0.0.1:8089. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Where the download is expected to land; the second test creates it first to see it removed.
     */
    private final File apk = new File(AppRunner.app().getFilesDir(), "update.apk");

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * A stored setting, or "" when the key is unset, which several waits compare against.
     */
    private static Object sp(String key) {
        return SPUtils.get(AppRunner.app(), key, "");
    }

    @Test
    public void newerReleaseBringsDialogWhoseUpdateDownloadsTheApkIntoTheAppsOwnFolderAndAsksToInstallIt() throws Exception {
        MainActivity main = AppRunner.start();
        // The update check runs in the background, so the test polls until the custom dialog is
        // up.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("WebApp 2.0 starts faster.", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());

        // Pressing update asks for storage with request code 120; the test grants it, takes the
        // prompt out of the started list so that the install intent comes next, and passes the
        // grant to the activity by hand.
        dialog.findViewById(R.id.dialogOk).performClick();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(120, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(AppRunner.app()).grantPermissions(storage);
        shadowOf(AppRunner.app()).getNextStartedActivity(); // the permission prompt
        main.onRequestPermissionsResult(120, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});

        AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI through the app's file provider.
        assertEquals("content://com.telvolio.kqbhpdg.fileprovider/files/update.apk", install.getDataString());
        // The saved file must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/appserver/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // The version code of the offered release is stored.
        assertEquals("2", sp("updateVersionCode"));
    }

    @Test
    public void noNewerReleaseShowsNoDialogAndDropsAnOldApk() throws Exception {
        // With the release set to version 1, the test expects no dialog.
        AppServer.release(1, "0");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        AppRunner.start();
        // Waits until the empty update.apk created above is deleted.
        AppRunner.waitFor(() -> !apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverHostsLandInDbAndPageRequestsToThemGetEmptyAnswers() throws Exception {
        // Clearing the cached list makes the client rebuild it from what start-up stores.
        AppConfig.getInstance(AppRunner.app()).filterIps = null; // as in a new process (the list is cached)
        MainActivity main = AppRunner.start();
        // The server's list holds two hosts, stored together with version "2".
        AppRunner.waitFor(() -> MainApplication.ipDao.loadAll().size() == 2);
        assertEquals("2", sp("filter_vno"));

        WebView view = AppRunner.webView(main);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A listed host gets a response with no data, an empty answer.
        assertNull(client.shouldInterceptRequest(view, "http://ads.example.com/banner.js").getData());
        // The listed path p.gif is answered, but the same path with the query ?x=1 is not, and
        // unlisted hosts, including the app's own server, get null.
        assertNotNull(client.shouldInterceptRequest(view, "http://track.example.net/p.gif"));
        assertNull(client.shouldInterceptRequest(view, "http://track.example.net/p.gif?x=1"));
        assertNull(client.shouldInterceptRequest(view, "http://cdn.example.org/app.js"));
        assertNull(client.shouldInterceptRequest(view, "http://127.0.0.1:8089/index.html"));

        SPUtils.put(AppRunner.app(), "filter_vno", "1"); // a list kept from version 1 moves on to 2 too
        // Starting from a stored version 1, the service brings the table to four hosts and the
        // version to "2" again.
        Robolectric.buildService(UpdateFilterIpService.class, new Intent().putExtra("vno", "1")).create().startCommand(0, 1);
        AppRunner.waitFor(() -> MainApplication.ipDao.loadAll().size() == 4);
        assertEquals("2", sp("filter_vno"));
    }

    @Test
    public void serverAdIsShownOnTheNextLaunchForItsDelayAndGoneOnceEnded() throws Exception {
        AppServer.adFile("gone.png"); // a picture not found keeps no ad, so the next launch fetches it again
        AppRunner.start();
        // An empty advObject means that no ad is kept.
        AppRunner.waitFor(() -> "".equals(sp("advObject")));
        AppServer.adFile("ad.png");
        AppRunner.start();
        // A set advName shows that the ad from this launch is stored for the next one.
        AppRunner.waitFor(() -> !"".equals(sp("advName")));

        // A new launch shows the stored picture, which is 48 pixels wide.
        Activity splash = AppRunner.launcher();
        ImageView image = splash.findViewById(R.id.splashImage);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Nothing starts within 4 seconds, but the main screen starts by 5, so the ad stays
        // between 4 and 5 seconds.
        AppRunner.idle(Duration.ofSeconds(4));
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
        AppRunner.idle(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());

        // With no ad on the server, running the services clears the stored ad.
        AppServer.ad(null, 0);
        AppRunner.runServices();
        AppRunner.waitFor(() -> "".equals(sp("advObject")));
        AppRunner.launcher();
        // Without an ad, the splash moves on within 3 seconds.
        AppRunner.idle(Duration.ofSeconds(3));
        assertNotNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }
}
