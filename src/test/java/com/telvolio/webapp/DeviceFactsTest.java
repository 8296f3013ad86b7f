/*
 * Checks the facts the page reads through Bridge and the network-change listener. The facts are
 * the device ID, version code and name, build, network state and type, Wi-Fi SSID, charset and
 * description. Robolectric shadows are primed before AppRunner.start so the activity sees them
 * from its first read. The second test covers the permission round trip, where each request code
 * must be echoed back to onRequestPermissionsResult before the answer is sent, and the toasts
 * shown when a feature flag is off.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device facts the page asks for. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    /**
     * Makes the connectivity shadow report one connected, available network of the given type and
     * subtype. For example, TYPE_MOBILE with NETWORK_TYPE_LTE is reported to the page as 4G.
     */
    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true));
    }

    @Test
    public void pageGetsDeviceFactsAndNetworkChanges() throws Exception {
        // READ_PHONE_STATE is granted up front so getDeviceIdentifier answers at once, instead of
        // asking for the permission as in the second test.
        shadowOf(AppRunner.app()).grantPermissions(READ_PHONE_STATE);
        shadowOf((TelephonyManager) AppRunner.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        network(ConnectivityManager.TYPE_WIFI, 0);
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        bridge.getDeviceIdentifier("id");
        assertTrue(AppRunner.lastJs(main).contains("window.id('86001')"));
        bridge.getVersionCode("vc");
        assertTrue(AppRunner.lastJs(main).contains("window.vc('1')"));
        bridge.getVersionName("vn");
        assertTrue(AppRunner.lastJs(main).contains("window.vn('1.0')"));
        assertEquals("1", bridge.getBuild());
        bridge.netWorkState("ns");
        // The network state arrives as a bare number, 1 while Wi-Fi is active, and the SSID comes
        // quoted and ends with a semicolon, so both are compared whole.
        assertEquals("javascript:ns(1)", AppRunner.lastJs(main));
        bridge.getNetType("nt");
        assertTrue(AppRunner.lastJs(main).contains("window.nt('wifi')"));
        bridge.getWifiSSID("ss");
        assertEquals("javascript:ss('Home');", AppRunner.lastJs(main));
        // getCharset keeps the value after charset= in a content-type string. Both values are read
        // back from AppConfig rather than from the page.
        bridge.getCharset("text/html; charset=gbk");
        bridge.getDescription("A shop");
        assertEquals("gbk", AppConfig.getInstance(main).getCharset());
        assertEquals("A shop", AppConfig.getInstance(main).getDescription());

        bridge.openNetListen("net");
        AppRunner.idle(Duration.ZERO);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.lastJs(main).contains("window.net('4G')"));
        // After closeNetListen the switch back to Wi-Fi must send nothing, so the last script
        // still carries '4G'.
        bridge.closeNetListen();
        AppRunner.idle(Duration.ZERO);
        network(ConnectivityManager.TYPE_WIFI, 0);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.lastJs(main).contains("window.net('4G')"));
    }

    @Test
    public void phoneFactsAnswerOnceGrantedAndToastWhenSwitchedOff() throws Exception {
        shadowOf((TelephonyManager) AppRunner.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        // Without the permission, each call asks for it under its own request code: 140 for the
        // device ID and 10131 for the phone info. The answer comes after that code returns
        // granted.
        bridge.getDeviceIdentifier("id");
        assertEquals(140, shadowOf(main).getLastRequestedPermission().requestCode);
        bridge.setJsPhoneInfo("info");
        assertEquals(10131, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(AppRunner.app()).grantPermissions(READ_PHONE_STATE);
        main.onRequestPermissionsResult(140, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.idle(Duration.ZERO);
        // The device ID answer is checked through the loaded URL. The phone-info answer is a JSON
        // object whose first key is brand and which includes imei.
        assertEquals("javascript:id('86001')", AppRunner.loadedUrl(main));
        main.onRequestPermissionsResult(10131, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppRunner.lastJs(main).contains("window.info('{\"brand\":\"" + Build.BRAND + "\""));
        assertTrue(AppRunner.lastJs(main).contains("\"imei\":\"86001\""));

        // Each call has its own flag and toast: isReadPhone gates the phone info and isImei gates
        // the device ID.
        AppConfig.getInstance(main).isReadPhone = false;
        bridge.setJsPhoneInfo("info");
        assertEquals("您没有开启此功能", ShadowToast.getTextOfLatestToast());
        AppConfig.getInstance(main).isImei = false;
        bridge.getDeviceIdentifier("id");
        assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
    }
}
