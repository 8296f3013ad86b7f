/*
 * Covers two ways the page gets location. The WebView's geolocation prompt is answered only after
 * the fine-location request returns, and Bridge.getLocation sends the fix to a named callback as a
 * JSON string. Permission requests are answered by replaying the system's request-permissions
 * intent through answer, so the activity's own result handling runs. getLocation asks again while
 * the rationale may show; once it may not, it shows a dialog leading to the app's settings, and on
 * return with the permission granted the fix is sent.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page's location (getLocation) and the page's geolocation prompt, with its rationale test. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The expected script has both coordinates as strings inside a JSON object, which is passed to
     * onLoc in single quotes.
     */
    private static final String LOC = "javascript:onLoc('{\"Latitude\":\"30.5\",\"Longitude\":\"114.25\"}')";

    /**
     * Enables GPS and pushes one fix at 30.5, 114.25, the values LOC expects.
     */
    private static void fix(MainActivity main) {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, true);
        Location at = new Location(GPS_PROVIDER);
        at.setLatitude(30.5);
        at.setLongitude(114.25);
        shadowOf(manager).simulateLocation(at);
    }

    /** The user answers the system's permission dialog. */
    private static void answer(MainActivity main, boolean allow) {
        // The permission request shows up as a started activity with the platform's
        // REQUEST_PERMISSIONS action. When allowing, its names are granted, and then a result
        // carrying those names with one grant or denial code is fed back to the activity.
        Intent ask = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (allow) {
            shadowOf(AppRunner.app()).grantPermissions(names);
        }
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{allow ? PERMISSION_GRANTED : PERMISSION_DENIED}));
    }

    @Test
    public void pagePromptIsAnsweredOnceAllowedAndGetLocationSendsThePosition() throws Exception {
        MainActivity main = AppRunner.start();
        List<Object> answer = new ArrayList<>();
        // The prompt's callback records the origin and the decision, so the list stays empty until
        // the request with code 131 is answered.
        shadowOf(AppRunner.webView(main)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8089",
                (origin, allow, retain) -> answer.add(origin + " " + allow));
        assertEquals(131, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, answer.size());
        answer(main, true);
        assertEquals("[http://127.0.0.1:8089 true]", answer.toString());

        AppRunner.bridge(main).getLocation("onLoc");
        fix(main);
        assertEquals(LOC, AppRunner.lastJs(main));
    }

    @Test
    public void getLocationAsksThenRetriesOrSendsToSettingsAndResumes() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);
        ShadowActivity shadow = shadowOf(main);
        // With isLocation off, getLocation asks for nothing.
        AppConfig.getInstance(main).isLocation = false;
        bridge.getLocation("onLoc");
        assertNull(shadow.getLastRequestedPermission());

        AppConfig.getInstance(main).isLocation = true;
        bridge.getLocation("onLoc");
        assertEquals(130, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, shadow.getLastRequestedPermission().requestedPermissions);
        answer(main, false);
        // With the rationale allowed, a second call asks again and is denied again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        bridge.getLocation("onLoc");
        answer(main, false);

        // denied for good: the user is sent to the app's settings, and on return the page gets the position
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        bridge.getLocation("onLoc");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要您开启定位权限!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(Duration.ZERO);
        Intent settings = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permission is granted before the settings activity returns. The result is
        // RESULT_CANCELED with no data, yet the fix is still sent once the permission is held.
        shadowOf(AppRunner.app()).grantPermissions(ACCESS_FINE_LOCATION);
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        fix(main);
        assertEquals(LOC, AppRunner.lastJs(main));
    }
}
