/*
 * Checks the server for a newer app version, then shows an error, offers an already downloaded
 * package, downloads silently, or asks the user before downloading with a progress notification.
 * checkUpDate fetches the version info and hands it to update. update compares the installed
 * version code with the server's and picks a path from the force value and network state.
 * Downloads go through DownloadHelper to apkPath; in the notified path a Handler turns START,
 * DOWNLOADING, END and SUCCESS messages into one notification and launches the installer on
 * success. Storage permission is checked first, sharing its asked-once flag with PermissionUtils,
 * and the context must be a MainActivity.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.modes.UpdateMode;

import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * App update control
 */

public class UpDateControl {
    private Context context;
    //Dialog
    private CustomDialog customDialog = null;
    /**
     * Both dialogs are kept in fields so their click handlers can hide them and destory can
     * dismiss whichever is open.
     */
    private SingleButtonDialog singleButtonDialog = null;
    private String appDownloadUrl;

    /**
     * True means a progress notification and automatic install when done; false means a download
     * with no Handler.
     */
    private boolean isNotify = true;

    public UpDateControl(Context context) {
        this.context = context;
        // From API 24 the installer reads the package through the FileProvider, so it stays where only the app writes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The apkPath field initializer runs before this constructor body, so on API 24 and
            // later this assignment replaces the external-storage path.
            apkPath = context.getFilesDir().getAbsolutePath() + File.separator + "update.apk";
        }
    }

    /**
     * Check app version update
     */
    public void checkUpDate(String mainurl) {
        // A nonzero result from isNetworkAvailable counts as connected; with no connection nothing
        // is fetched.
        if (Utils.isNetworkAvailable(context) != 0) {
            ServerAPI serverAPI = MainApplication.getServerAPI();
            // The request carries the configured update endpoint and id, the installed version
            // code as text, and mainurl.
            Call<UpdateMode> updateModeCall = serverAPI.getUpdateInfo(AppConfig.getInstance(context).apiUpdata
                    , AppConfig.getInstance(context).inid
                    , String.valueOf(Utils.longVersionCode(context)), mainurl);
            updateModeCall.enqueue(new retrofit2.Callback<UpdateMode>() {
                @Override
                public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                    // A response without a body leads to no dialog, and a failure is only logged.
                    if (response.body() != null) {
                        update(response.body());
                    }
                }

                @Override
                public void onFailure(Call<UpdateMode> call, Throwable t) {
                    Log.d("tag", t.toString());
                }
            });
        }
    }

    /**
     * Differs from upDate only in turning the notification off, so no Handler is passed and this
     * class does not install when the download finishes.
     */
    public void downloadApp(final String url, String serverCode) {
        appDownloadUrl = url;
        this.serverCode = serverCode;
        isNotify = false;
        // The download starts here only when storage is already granted. Otherwise it waits on the
        // permission flow, and nothing in this class retries it.
        if (permissionHandle()) {
            okDownload();
        }
    }

    /**
     * app Update
     */
    public void upDate(final String url, String serverCode) {
        appDownloadUrl = url;
        this.serverCode = serverCode;
        isNotify = true;
        if (permissionHandle()) {
            okDownload();
        }
    }

    /**
     * The same id is used for every notify and cancel, so each progress update replaces the one
     * notification.
     */
    public static final int NOTIFY_ID = 0;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * The target version number as text, set by update's callers and passed on to DownloadHelper.
     */
    private String serverCode;

    /**
     * Same steps as PermissionUtils.permissionStorageHandle, using request codes from Constants.
     * Because permission_storage_key is shared, a request made through either class counts for
     * both.
     */
    private boolean permissionHandle() {
        boolean isGranted = false;
        if ((PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            //STORAGE
            String wStrage = (String) SPUtils.get(context, "permission_storage_key", "");
            if (TextUtils.isEmpty(wStrage) || ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (TextUtils.isEmpty(wStrage)) {
                    SPUtils.put(context, "permission_storage_key", "1");
                }
                ActivityCompat.requestPermissions((MainActivity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.permission_storage_request);
                isGranted = false;
            } else {
                // Permanently denied: the user is sent to app settings, and the return arrives
                // under Constants.permission_storage.
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启存储权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((MainActivity) context).startActivityForResult(intent, Constants.permission_storage);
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


    public void okDownload() {
        // The notified path requires mounted external storage, even when apkPath is in internal
        // storage. It deletes any old package first so the download writes a fresh file.
        if (isNotify) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(apkPath);
                if (file.exists()) {
                    file.delete();
                }
                // The notification is built before the download starts, so mBuilder and
                // mNotificationManager are set before the Handler gets any message.
                setUpNotification();
                new DownloadHelper().writeResponseBodyToDisk(context, appDownloadUrl, apkPath, serverCode, handler);
            }
        } else {
            // The silent path has no mount check, no deletion of an old file and no Handler.
            new DownloadHelper().writeResponseBodyToDisk(context, appDownloadUrl, apkPath, serverCode);
        }
    }

    /**
     * Values carried in msg.what by the download messages.
     */
    public static final int START = 1;
    public static final int DOWNLOADING = 2;
    public static final int END = 3;
    public static final int SUCCESS = 4;
    /**
     * Default location on external storage, kept below API 24.
     */
    private String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update.apk";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START:
                    mBuilder.setTicker("开始下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                case DOWNLOADING:
                    // arg1 is the percent done against a maximum of 100; for example, arg1 35
                    // fills 35% of the bar.
                    int percent = msg.arg1;
                    mBuilder.setProgress(100, percent, false);
                    mBuilder.setTicker("正在下载...");
                    mBuilder.setContentTitle("正在下载...");
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;
                case END:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                case SUCCESS:
                    // Success removes the notification and opens the installer for the file at
                    // apkPath.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installAPK(new File(apkPath));
                    break;
            }
        }
    };

    private void installAPK(File f) {
        // The X5 browser cache folder is cleared before the installer opens.
        X5Browser.clearCacheFolder(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so on this branch only the read grant is set.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授权
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", f);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Below API 24 a plain file URI is accepted, and NEW_TASK lets a non-activity context
            // start the installer.
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private void setUpNotification() {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        // Intent opened when the notification is tapped
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_ONE_SHOT lets the PendingIntent with
        // request code 200 be used only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                200, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        // Progress starts at 0 of 100, so the bar shows before the first DOWNLOADING message, and
        // auto-cancel removes the notification when it is tapped.
        mBuilder.setContentIntent(resultPendingIntent)
                .setTicker("准备下载...")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true).setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /**
     * Dismisses and drops whichever dialog is open, so neither outlives the screen.
     */
    public void destory() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }
    }

    public void update(final UpdateMode updateMode) {
        // The time of the first update check, in milliseconds, is stored only once.
        if (TextUtils.isEmpty((String) SPUtils.get(context, "firstPostTime", ""))) {
            long time = (new Date()).getTime();
            SPUtils.put(context, "firstPostTime", "" + time);
        }

        // Error code from the server: its message appears in a one-button dialog, and pressing the
        // button exits the app only when force is "1" and close is 1.
        if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {
            singleButtonDialog = new SingleButtonDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleButtonDialog.hide();
                    // Any other force and close pair just hides the dialog.
                    if ("1".equals(updateMode.getDatas().getForce())
                            && 1 == updateMode.getDatas().getClose()) {
                        //Exit software
                        ScreenManager.getScreenManager().AppExit();
                    } else if ("0".equals(updateMode.getDatas().getForce()) && updateMode.getDatas().getClose() == 0) {

                    }
                }
            });
            singleButtonDialog.setCanceledOnTouchOutside(false);
            singleButtonDialog.show(updateMode.getDatas().getTitle(), updateMode.getMsg(), updateMode.getDatas().getSite()
                    , updateMode.getDatas().getSign(), " 确定");

        } else {
            // Only a server version code greater than the installed one leads to an update. Equal
            // or lower goes to the last branch, which deletes any leftover package.
            if (Utils.longVersionCode(context) < updateMode.getDatas().getV_no()) {
                // Empty or "2" force lets the update go ahead without asking, depending on the
                // network.
                if (TextUtils.isEmpty(updateMode.getDatas().getForce()) || "2".equals(updateMode.getDatas().getForce())) {
                    // A return of 1 from isNetworkAvailable takes the automatic path; any other
                    // value asks the user before downloading.
                    if (Utils.isNetworkAvailable(context) == 1) {
                        final File updateFile = new File(apkPath);
                        // A package already at apkPath counts as ready only if the value under
                        // updateVersionCode equals the server version; for example, v_no 12 needs
                        // "12" stored. Otherwise it is downloaded again silently.
                        if (updateFile.exists() && ("" + updateMode.getDatas().getV_no()).equals(SPUtils.get(context, "updateVersionCode", ""))) {
                            customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.hide();
                                    installAPK(updateFile);
                                }
                            });
                            // Force "1" makes the dialog modal with only an OK button; any other
                            // value, or none, gives a dialog with later and update buttons.
                            if (!TextUtils.isEmpty(updateMode.getDatas().getForce())) {
                                if ("1".equals(updateMode.getDatas().getForce())) {
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.setCancelable(false);
                                    customDialog.showOkOnly(updateMode.getMsg());
                                } else {
                                    customDialog.show("发现最新版本", "稍后再说",
                                            "马上更新", updateMode.getMsg());
                                }
                            } else {
                                customDialog.show("发现最新版本", "稍后再说",
                                        "马上更新", updateMode.getMsg());
                            }
                        } else {
                            // Silent download: no notification, and this class does not install it
                            // when finished.
                            downloadApp(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                        }
                    } else {
                        // Asks first. On confirm it installs the stored package if its version
                        // matches, and otherwise downloads with the notification.
                        customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.hide();
                                final File updateFile = new File(apkPath);
                                if (updateFile.exists() && ("" + updateMode.getDatas().getV_no()).equals(SPUtils.get(context, "updateVersionCode", ""))) {
                                    installAPK(updateFile);
                                } else {
                                    upDate(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(updateMode.getDatas().getForce())) {
                            if ("1".equals(updateMode.getDatas().getForce())) {
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.setCancelable(false);
                                customDialog.showOkOnly(updateMode.getMsg());
                            } else {
                                customDialog.show("发现最新版本", "稍后再说",
                                        "马上更新", updateMode.getMsg());
                            }
                        } else {
                            customDialog.show("发现最新版本", "稍后再说",
                                    "马上更新", updateMode.getMsg());
                        }
                    }
                } else {
                    // Any force other than empty or "2" always asks first, then downloads with the
                    // notification.
                    customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.hide();
                            upDate(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                        }
                    });
                    if (!TextUtils.isEmpty(updateMode.getDatas().getForce())) {
                        if ("1".equals(updateMode.getDatas().getForce())) {
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancelable(false);
                            customDialog.showOkOnly(updateMode.getMsg());
                        } else {
                            customDialog.show("发现最新版本", "稍后再说",
                                    "马上更新", updateMode.getMsg());
                        }
                    } else {
                        customDialog.show("发现最新版本", "稍后再说",
                                "马上更新", updateMode.getMsg());
                    }
                }
            } else {
                // Up to date: any leftover package is removed, so a stale file is not later
                // offered for install.
                File updateFile = new File(apkPath);
                if (updateFile.exists()) {
                    updateFile.delete();
                }
            }
        }
    }
}
