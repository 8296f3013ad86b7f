/*
 * Checks the bridge calls that let the page ask about other installed apps and map apps and launch
 * them, with each answer sent back as a call to a named window function. install registers each
 * package with a launcher activity named after the package plus ".Main", so a launch can be
 * matched by class name. started pops the next intent the app started, or null. The second test
 * installs nothing and checks that the requests are refused.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page asks which apps are installed, opens one, and opens or navigates the map apps. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Registering the package alone does not make it launchable; the MAIN/LAUNCHER filter
            // added below gives it an entry activity.
            shadowOf(AppRunner.app().getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(name, name + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private static Intent started() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void pageChecksAndOpensAppsAndMaps() throws Exception {
        install("com.tencent.mm", "com.autonavi.minimap", "com.google.android.apps.maps");
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        bridge.checkAppInstalled("ck", "com.tencent.mm");
        // The reply is a single-quoted, JSON-like string with code 1 when the package is installed
        // and 0 when it is not.
        assertTrue(AppRunner.lastJs(main).contains("window.ck('{code:1,app:com.tencent.mm}')"));
        bridge.checkAppInstalled("ck", "com.example.none");
        assertTrue(AppRunner.lastJs(main).contains("window.ck('{code:0,app:com.example.none}')"));
        bridge.openApp("com.tencent.mm", "op");
        assertEquals("com.tencent.mm.Main", started().getComponent().getClassName());
        assertTrue(AppRunner.lastJs(main).contains("window.op('{code:1,app:com.tencent.mm}')"));
        bridge.checkWX("wx");
        // checkWX and checkZFB answer with a javascript: URL that calls the named function with 1
        // or 0; only the WeChat package was installed, so the second call gets 0.
        assertEquals("javascript:wx(1);", AppRunner.lastJs(main));
        bridge.checkZFB("zfb");
        assertEquals("javascript:zfb(0);", AppRunner.lastJs(main));

        // GDMap maps to the installed com.autonavi.minimap package; no app for TXMap was
        // installed, so it gets code 0.
        bridge.checkMap("cm", "GDMap");
        assertTrue(AppRunner.lastJs(main).contains("window.cm('{code:1,mapType:GDMap}')"));
        bridge.checkMap("cm", "TXMap");
        assertTrue(AppRunner.lastJs(main).contains("window.cm('{code:0,mapType:TXMap}')"));
        bridge.openMap("om", "GDMap");
        Intent amap = started();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // The page call passes only a function name and a map type, so the poiid and lat values
        // asserted here are supplied by the app.
        assertEquals("BGVIS1", amap.getData().getQueryParameter("poiid"));
        assertEquals("36.2", amap.getData().getQueryParameter("lat"));
        bridge.openMap("om", "BDMap");
        // BDMap opens a bare baidumap URI although no Baidu package was installed, and it still
        // reports code 1.
        assertEquals("baidumap://map/", started().getDataString());
        assertTrue(AppRunner.lastJs(main).contains("window.om('{code:1,mapType:BDMap}')"));
        bridge.navMap("1.5", "2.5", "3.5", "4.5", "nm", "GGMap");
        // The start and end coordinates are joined as comma pairs into saddr and daddr, with
        // walking mode.
        assertEquals("http://maps.google.com/maps?saddr=1.5,2.5&daddr=3.5,4.5&mode=walking&sensor=false", started().getDataString());
        assertTrue(AppRunner.lastJs(main).contains("window.nm('{code:1,mapType:GGMap}')"));
        bridge.navMap("1.5", "2.5", "3.5", "4.5", "nm", "TXMap");
        // For TXMap nothing is started and the page receives code 0.
        assertNull(started());
        assertTrue(AppRunner.lastJs(main).contains("window.nm('{code:0,mapType:TXMap}')"));
    }

    @Test
    public void missingAppsMapTypeOrGpsAreRefused() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        bridge.openApp("com.example.none", "op");
        // Neither an absent package nor the app's own package may start an activity.
        bridge.openApp(main.getPackageName(), "op");
        AppRunner.idle(Duration.ZERO);
        assertNull(started());
        bridge.openMap("om", "");
        assertEquals("请输入地图类型", ShadowToast.getTextOfLatestToast());
        // With isLocation off, even a valid map type is refused with the GPS toast and no intent
        // is started.
        AppConfig.getInstance(main).isLocation = false;
        bridge.openMap("om", "BDMap");
        assertEquals("请开启GPS功能!", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
