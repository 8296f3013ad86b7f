/*
 * Decides whether storage, or camera plus storage, may be used now, and if not, starts the next
 * step toward getting it: the system permission prompt or a dialog that opens the app's settings
 * page. Each method returns true only when every permission it checks is already granted. False
 * means the caller must wait for the activity's permission or settings result under the request
 * codes passed in. Flags stored through SPUtils record that a permission was asked for once,
 * because shouldShowRequestPermissionRationale returns false both before the first request and
 * after a permanent denial, and only the flag tells those apart. The context must be a
 * MainActivity, since it is cast to one.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.telvolio.webapp.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * user need grand storage permission default
     *
     * @param context             Activity
     * @param permissionRequestCode request code
     *
     * @param settingRequestCode permission setting param operate
     */
    public static boolean permissionStorageHandle(final Activity context, int permissionRequestCode, final int settingRequestCode) {
        boolean isGranted = false;
        if ((PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            //STORAGE
            String wStrage = (String) SPUtils.get(context, "permission_storage_key", "");
            // An empty flag means storage was never requested, and a true rationale means the user
            // denied it but may still be asked. In either case the system prompt can still appear.
            if (TextUtils.isEmpty(wStrage) || ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (TextUtils.isEmpty(wStrage)) {
                    // The flag is written before the request, so after a denial the next call
                    // falls through to the rationale check.
                    SPUtils.put(context, "permission_storage_key", "1");
                }
                ActivityCompat.requestPermissions((MainActivity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                isGranted = false;
            } else {
                // Asked before with no rationale means the system will not show its prompt again,
                // so the user is sent to the app details settings page, whose return arrives in
                // onActivityResult under settingRequestCode.
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启存储权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((MainActivity) context).startActivityForResult(intent, settingRequestCode);
                            }
                        })
                        .create().show();
                isGranted = false;
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }


    /**
     * user need grand storage permission
     * And camera
     *
     * @param context             Activity
     * @param permissionRequestCode request code
     *
     * @param settingRequestCode permission setting param operate
     *                            true is need handler
     */
    public static boolean permissionCameraWithStorageHandler(final Activity context, int permissionRequestCode,
                                                             final int settingRequestCode) {
        // Stays true only when the loop below finds nothing denied.
        boolean isGranted = true;
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> permissionDenied = new ArrayList<>();
        // Only denied permissions are collected, so the request and the message cover just those;
        // for example, camera granted and storage denied gives a list holding only
        // WRITE_EXTERNAL_STORAGE.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionDenied.add(permission);
            }
        }

        if (permissionDenied.size() != 0) {
            String description;
            // With one entry the message names that permission; with both denied it names both.
            if (permissionDenied.size() < 2) {
                if (permissionDenied.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    description = "需要您开启存储权限!";
                } else {
                    description = "需要您开启相机权限!";
                }
            } else {
                description = "需要您开启存储和相机权限!";
            }

            String wStrage = (String) SPUtils.get(context, "permission_storage_key", "");
            String psCamera = (String) SPUtils.get(context, "permission_camera_key", "");
            // Each denied permission must still be promptable, either never asked (empty flag) or
            // with a true rationale; a permission not in the denied list passes its half at once.
            // If any denied permission is permanently refused, the settings dialog is shown
            // instead, even when the other could still be prompted.
            if ((!permissionDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.isEmpty(wStrage) || ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && (!permissionDenied.contains(Manifest.permission.CAMERA) || TextUtils.isEmpty(psCamera) || ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,
                    Manifest.permission.CAMERA))) {

                // Both flags are set when empty, whether or not that permission was in the denied
                // list.
                if (TextUtils.isEmpty(wStrage)) {
                    SPUtils.put(context, "permission_storage_key", "1");
                }
                if (TextUtils.isEmpty(psCamera)) {
                    SPUtils.put(context, "permission_camera_key", "1");
                }
                // toArray with an empty array returns a new String array sized to the list, so
                // only denied permissions are requested.
                ActivityCompat.requestPermissions((MainActivity) context,
                        permissionDenied.toArray(new String[]{}), permissionRequestCode);
                isGranted = false;
            } else {
                // The settings dialog reuses the message chosen above, so it names what is still
                // missing.
                new AlertDialog.Builder(context)
                        .setMessage(description)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((MainActivity) context).startActivityForResult(intent, settingRequestCode);
                            }
                        })
                        .create().show();
                isGranted = false;
            }
        }

        return isGranted;
    }


}
