/*
 * Feeds the web chrome client a file-chooser request as the web engine would, then follows a
 * tapped row of the upload sheet to the page's callback. choose stores whatever the callback
 * receives in answer and returns the activity that the tap started for a result; the test answers
 * that activity by hand. Row 0 goes through a picker activity to the system content chooser, and
 * row 1 needs an activity that resolves the capture action.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page's file chooser, the upload sheet, the album (picker, 233) and camera (257) paths, the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Starts as a one-element array, so a null written by the callback shows that the page was
     * answered with nothing.
     */
    private Uri[] answer = {Uri.EMPTY};

    /** The page asks for files (as the engine does) and the user taps a row of the upload sheet. */
    private ShadowActivity.IntentForResult choose(MainActivity main, int row) {
        WebView web = AppRunner.webView(main);
        // The lambda is the ValueCallback the page waits on; the request asks for multiple images
        // without capture.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
        AppRunner.idle(Duration.ZERO);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout);
        // The sheet offers exactly two rows: the album first, then the camera.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(row).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void albumAndCameraChoicesReachThePageAndNoCameraAnswersNothing() throws Exception {
        MainActivity main = AppRunner.start();
        ShadowActivity.IntentForResult pick = choose(main, 0);
        // The picker is really started so that its own request to the system can be inspected.
        Activity picker = AppRunner.open(pick.intent);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        assertTrue(system.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File photo = new File(main.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker gets a plain file URI back from the system request.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Forwarding the picker's result code and intent to the main activity completes the page's
        // request.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, answer.length);
        // The page receives a file-provider content URI instead of the file URI; its last segment
        // names a cache file with the same bytes.
        assertEquals("com.telvolio.kqbhpdg.droidninja.filepicker.provider", answer[0].getAuthority());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(main.getCacheDir(), answer[0].getLastPathSegment()).toPath()));

        choose(main, 1);
        // When no activity handles image capture, the camera row answers the page with null.
        assertNull(answer);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering one activity for the capture action makes the camera row start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity.IntentForResult shot = choose(main, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture result carries no data, so the answer is the EXTRA_OUTPUT URI the app put in
        // its own request.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answer);
    }
}
