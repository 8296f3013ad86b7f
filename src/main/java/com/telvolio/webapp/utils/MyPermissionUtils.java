/*
 * requestRunPermission checks each permission and asks the system only for those not yet granted,
 * under the caller's request code. The Activity must pass its onRequestPermissionsResult arguments
 * to requestPermissionsResult with a listener, which then gets onGranted or onDenied with that
 * same code. The static helper shows a dialog that opens this app's settings page through
 * startActivityForResult.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.telvolio.webapp.browser.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 已授权直接回调 onGranted, 否则申请后由 requestPermissionsResult 回调
 */
public class MyPermissionUtils {

    public void requestRunPermission(Activity activity, String[] permissions, PermissionListener listener,
                                     int requestCode) {
        // For example, asking for camera and storage with camera already granted sends a request
        // for storage alone.
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]), requestCode);
        }
    }

    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                         PermissionListener listener) {
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays from the system callback; the list
        // keeps the names of entries not granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults array, which the system gives when the request is interrupted, is
        // treated as denial with an empty denied list.
        if (grantResults.length > 0 && denied.isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            listener.onDenied(denied, requestCode);
        }
    }

    /**
     * 提示需要的权限并打开应用设置页
     */
    public static void openSettingActivity(final Activity activity, String featureName, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage("需要您开启" + featureName + "权限!")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // The settings page reports back to the Activity's onActivityResult with
                        // requestCode, where the permission can be checked again.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .create().show();
    }
}
