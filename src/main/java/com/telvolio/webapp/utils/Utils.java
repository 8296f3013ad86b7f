/*
 * Static helpers for the app shell, grouped around installed apps, cache files, screen brightness
 * and volume, device and network details, URL and asset text, version info and toasts. Most take a
 * Context only to reach a system service or resources. The only shared state is the last accepted
 * click time used by filter. The alpha helpers work as a pair: isAlpha expects the integer string
 * that initColorAlpha returns.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.modes.PhoneInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 常用工具方法
 */
public class Utils {
    /**
     * Static and unsynchronized, shared by every caller of filter in the process.
     */
    private static long lastClickTime;

    /**
     * 已安装的浏览器
     */
    public static List<ResolveInfo> allBrowser(Context context) {
        // A bare http URI with the BROWSABLE category matches apps that open web links;
        // MATCH_DEFAULT_ONLY keeps activities that also accept the default category.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * 启动其它应用
     */
    public static void awakeOtherApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK allows starting from a non-Activity context; a package with no launch
            // activity gives null and is skipped without notice.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 清除应用缓存目录中的内容
     */
    public static void clearApplicationData(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file; for a directory the children are deleted first,
        // since a directory that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The delete result is ignored, so entries that cannot be removed stay in place.
        file.delete();
    }

    public static void clipboardManager(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5, which is 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 防止重复点击, 一秒内再次调用返回true
     */
    public static boolean filter() {
        long now = System.currentTimeMillis();
        // For example, calls at 0, 600 and 1200 ms: the second returns true without moving the
        // time, so the third, 1200 ms after the last accepted call, returns false.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean filterImage(String url) {
        // Only the path is tested, so a query string does not matter and lowercasing makes the
        // extension match case-insensitive; e.g. path "/a/B.PNG" with query "?v=2" matches.
        return pathOf(url).matches(".*\\.(png|jpg|jpeg|gif|webp|bmp|ico|svg)");
    }

    public static boolean filterOther(String url) {
        return pathOf(url).matches(".*\\.(css|js|woff|woff2|ttf|otf|eot)");
    }

    private static String pathOf(String url) {
        String path = Uri.parse(url).getPath();
        // A URI with no path gives "", which matches neither pattern.
        return path == null ? "" : path.toLowerCase();
    }

    /**
     * 当前屏幕亮度 0-255
     */
    public static int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // screenBrightness is negative when the window follows the system level, so the system
        // value is read instead, 255 if unset; e.g. a window value of 0.5 gives round(127.5),
        // which is 128.
        if (brightness >= 0) {
            return Math.round(brightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 当前页面亮度, value 为 0-255
     */
    public static void setScreenBrightness(Activity activity, String value) {
        float brightness;
        try {
            // For example, "128" gives about 0.502. Clamping to 0..1 turns "300" into 1 and "-5"
            // into 0, so no input becomes the negative value that means follow the system.
            brightness = Float.parseFloat(value) / 255f;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 系统亮度, value 为 0-255 (需要 WRITE_SETTINGS)
     */
    public static void setSysScreenBrightness(Activity activity, String value) {
        int brightness;
        try {
            // Parsed as float then truncated, so "127.9" becomes 127 before clamping to 0..255.
            brightness = (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // Manual mode is set first so the level written next is used as is rather than adjusted by
        // automatic brightness.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                Math.max(0, Math.min(255, brightness)));
    }

    public static long getDirectoryLength(File dir) {
        File[] files = dir.listFiles();
        // For a plain file, or a directory that cannot be listed, the size is its own length;
        // directories sum their contents, e.g. files of 10 and 20 bytes give 30.
        if (files == null) {
            return dir.length();
        }
        long length = 0;
        for (File file : files) {
            length += getDirectoryLength(file);
        }
        return length;
    }

    /**
     * 设备号: IMEI, 取不到时用 ANDROID_ID
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException without phone-state permission is caught, so the fallback below
            // still runs.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * 图片文件的 content:// Uri (文件选择器的 FileProvider)
     */
    public static Uri getImageContentUri(Context context, String path) {
        // The authority must match a FileProvider declared under that exact name, or getUriForFile
        // throws IllegalArgumentException; the path must also lie in a directory that provider
        // shares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".droidninja.filepicker.provider",
                new File(path));
    }

    /**
     * 默认的分享图片(配置 share_image)
     */
    public static String getLogoImage(Context context) {
        return AppConfig.getInstance(context).shareImage;
    }

    public static int getMusicVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getSysAudio(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public static PhoneInfoModel getPhoneInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        PhoneInfoModel model = new PhoneInfoModel();
        model.brand = Build.BRAND;
        model.model = Build.MODEL;
        model.systemVersion = Build.VERSION.RELEASE;
        model.sdkInt = Build.VERSION.SDK_INT;
        model.imei = getIMEI(context);
        model.screenWidth = dm.widthPixels;
        model.screenHeight = dm.heightPixels;
        return model;
    }

    /**
     * 域名(含端口); 调用方以它切分url, 得到的后半部分为路径
     */
    public static String getUrldomain(String url) {
        String authority = Uri.parse(url).getAuthority();
        return authority == null ? "" : authority;
    }

    public static String getWifiName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID comes back wrapped in quotes, e.g. "\"home\"", and reads "<unknown ssid>" when
        // location access is missing.
        return wm.getConnectionInfo().getSSID();
    }

    /**
     * 透明度(0-1的小数)转为 0-255 的整数字符串, 无效时为不透明 "255"
     */
    public static String initColorAlpha(String alpha) {
        float value;
        try {
            value = Float.parseFloat(alpha);
        } catch (Exception e) {
            return "255";
        }
        // Clamped to 0..1, then scaled and rounded; e.g. "0.5" gives "128" and "2" gives "255".
        return String.valueOf(Math.round(Math.max(0f, Math.min(1f, value)) * 255));
    }

    /**
     * initColorAlpha 的结果是否为半透明(小于255)
     */
    public static boolean isAlpha(String alpha) {
        try {
            // Text that is not an integer, such as "0.5", counts as opaque, so the input must
            // already come from initColorAlpha.
            return Integer.parseInt(alpha) < 255;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * assets 中的脚本, Base64 编码(NO_WRAP)
     */
    public static String injectScriptFile(Context context, String assetName) {
        try {
            // NO_WRAP keeps the encoded script free of newline characters; a missing or unreadable
            // asset gives "".
            return Base64.encodeToString(readAsset(context, assetName), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readAssetsTxt(Context context, String path) {
        try {
            // A missing or unreadable asset gives "".
            return new String(readAsset(context, path), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    public static boolean isAvilible(Context context, String packageName) {
        // Returns exactly what isPkgInstalled returns.
        return isPkgInstalled(context, packageName);
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only for basic info; NameNotFoundException is what signals that the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 系统内核 webview, webType 为 "1" 时为 X5
     */
    public static boolean isLocalWebview(Context context) {
        // Any value other than exactly "1", null included, selects the system WebView.
        return !"1".equals(AppConfig.getInstance(context).webViewType);
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8.0 this list holds only the caller's own services, which is enough to find
        // a service of this app.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 0 无网络, 1 wifi, 2 其它网络
     */
    @SuppressWarnings("deprecation")
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, mobile or Ethernet alike, returns 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNumeric(String str) {
        // Digits with an optional decimal part: "12" and "3.5" pass; "-1", ".5", "1e3" and ""
        // fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    @SuppressWarnings("deprecation")
    public static long longVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android 9 the long code also holds the versionCodeMajor in its upper 32 bits; older
        // devices read the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String longVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Failure makes the version methods return 0 or "" instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 配置中的高度(dp)转为px
     */
    public static int realyPx(Context context, int value) {
        return dip2px(context, value);
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 可在任意线程调用
     */
    public static void showToast(final Context context, final String msg) {
        // On the main thread the toast shows at once; otherwise it is posted to a Handler on the
        // main looper, since a Toast needs a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
