/*
 * Keeps one advertisement cached for the splash screen. It first reads the stored ad from
 * preferences. It then asks the server for the current ad. When the reply has code "200", a
 * picture URL and an ad name different from the stored one, it saves the new ad under "advObject"
 * and deletes the old cached PNG. It then either hands a video ad to VideoDownloadService or
 * downloads the image on a new thread. A finished image's absolute path is stored under "advName",
 * and a failed download clears both keys. startDownloadAdve must run before any download because
 * it sets the static imageCachePath that downloadAdve writes into.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An {@link IntentService} that fetches the current advertisement and downloads
 * its image (or hands video ads to {@link VideoDownloadService}).
 */
public class DownloadAdveService extends IntentService {
    /**
     * Only intents carrying this action are handled by onHandleIntent; any other action is
     * ignored.
     */
    private static final String ACTION_DOWNLOAD_ADVE = "com.telvolio.democollections.service";

    /**
     * Static so startDownloadAdve can fill it before the service instance exists; it is the
     * external cache directory, or the internal cache directory when there is none.
     */
    private static String imageCachePath;

    private Context context;
    /**
     * Filled from "advObject" on each handled intent; its ad name is compared with the server's
     * reply to skip re-downloading an unchanged ad.
     */
    private AdveMode oldAdveMode;

    public DownloadAdveService() {
        super("DownloadAdveService");
    }

    public static void startDownloadAdve(Context context) {
        imageCachePath = context.getExternalCacheDir() == null ? null : context.getExternalCacheDir().getAbsolutePath();
        if (imageCachePath == null) {
            imageCachePath = context.getCacheDir().getAbsolutePath();
            if (TextUtils.isEmpty(imageCachePath)) {
                return;
            }
        }

        // Even when the internal cache was chosen above, the service only starts while external
        // storage reports MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(context, DownloadAdveService.class);
            intent.setAction(ACTION_DOWNLOAD_ADVE);

            context.startService(intent);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        L.d("onHandlerIntent(Intent intent" + Thread.currentThread().getId());
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_ADVE.equals(action)) {
                // An empty default means nothing is stored, and a failed deserialization also
                // leaves oldAdveMode null, so in both cases the next reply is treated as a new ad.
                String ser = (String) SPUtils.get(context, "advObject", "");
                if (!TextUtils.isEmpty(ser)) {
                    try {
                        this.oldAdveMode = (AdveMode) ObjectSerializer.deserialize(ser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                requestAdve();
            }
        }
    }

    /**
     * Requests the current ad info; when it differs from the stored one, stores it
     * and starts downloading the new ad.
     */
    private void requestAdve() {
        // A result of 0 means no network, so no request is made.
        if (Utils.isNetworkAvailable(this.context) == 0) {
            return;
        }

        ServerAPI serverAPI = MainApplication.getServerAPI();
        // enqueue returns at once, so the callbacks below run after onHandleIntent has already
        // returned.
        Call<AdveMode> adveCall = serverAPI.getAdvInfo(AppConfig.getInstance(this.context).apiAdve);
        adveCall.enqueue(new Callback<AdveMode>() {
            @Override
            public void onResponse(Call<AdveMode> call, Response<AdveMode> response) {
                AdveMode adveMode = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case only
                // stops the service.
                if ( adveMode == null )
                {
                    stopSelf();
                }
                else {
                    if ("200".equals(adveMode.getCode())) {
                        String oldName = "";
                        // An ad with an empty picture URL is neither stored nor downloaded.
                        if( !TextUtils.isEmpty(adveMode.getDatas().getAd_pic()) )
                        {
                            if( oldAdveMode != null ) {
                                String newName = adveMode.getDatas().getAd_name();
                                oldName = oldAdveMode.getDatas().getAd_name();
                                // Equal names keep the existing cache; for example, stored
                                // "summer" and new "summer" stop here without touching
                                // preferences.
                                if( newName.equals(oldName))
                                {
                                    stopSelf();
                                    return;
                                }
                            }
                            try {
                                // A zero or negative delay is replaced with
                                // SplashActivity.launcherTime before saving, so the stored ad
                                // always carries a positive display time.
                                if( adveMode.getDatas().getAd_delay_time() <= 0 )
                                {
                                    adveMode.getDatas().setAd_delay_time(SplashActivity.launcherTime);
                                }
                                // The ad is saved before its file exists; if the image download
                                // fails, downloadAdve removes this key again.
                                String ser = ObjectSerializer.serialize(adveMode);
                                SPUtils.put(context, "advObject", ser);

                                // oldName is only set when an older ad existed, so the first ad
                                // deletes nothing; otherwise the old file is <external
                                // cache>/<oldName>.png.
                                if( !TextUtils.isEmpty(oldName) ) {
                                    String oldPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + oldName + ".png";
                                    File file = new File(oldPath);
                                    if( file.exists() && isInsideDir(context.getExternalCacheDir(), file) ) {
                                        file.delete();
                                    }
                                }
                                // is_video 1 sends the picture URL to the video service; any other
                                // value downloads an image named ad_name plus ".png".
                                if (adveMode.getDatas().getIs_video() == 1) {
                                    VideoDownloadService.startDownloadVideo(DownloadAdveService.this.context, adveMode.getDatas().getAd_pic(), "");
                                } else {
                                    new Thread(new DownloadAdvRunnable(adveMode.getDatas().getAd_pic(), adveMode.getDatas().getAd_name() + ".png")).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Checked separately from the "200" branch; codes other than "200" and "0"
                    // leave the stored ad untouched.
                    if( "0".equals(adveMode.getCode()) )
                    {
                        // 如果广告已结束，移除广告
                        SPUtils.remove(DownloadAdveService.this.context, "advObject");
                        stopSelf();
                    }
                }
            }

            @Override
            public void onFailure(Call<AdveMode> call, Throwable throwable) {
                stopSelf();
            }
        });
    }

    /**
     * Runs on the thread started by DownloadAdvRunnable, not on the IntentService worker.
     */
    void downloadAdve(String downloadUrl,String name) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        File file = new File(imageCachePath, name);
        // The name comes from the server, so a name that resolves outside the cache directory
        // stops the service before anything is written.
        if (!isInsideDir(new File(imageCachePath), file)) {
            stopSelf();
            return;
        }
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buff = new byte[4096];
                int len;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
                // advName holds the full path of the finished image, for example
                // <cache>/summer.png.
                SPUtils.put(context, "advName", file.getAbsolutePath());
                stopSelf();
            } else {
                // A non-200 status is turned into an IOException so it takes the same cleanup path
                // as a network error.
                throw new IOException("HTTP " + conn.getResponseCode());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            SPUtils.remove(DownloadAdveService.this.context, "advName");
            SPUtils.remove(DownloadAdveService.this.context, "advObject");
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            SPUtils.remove(DownloadAdveService.this.context, "advName");
            SPUtils.remove(DownloadAdveService.this.context, "advObject");
            file.delete();
            stopSelf();
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so "../" segments are resolved first. The appended separator makes
     * /cache2/x fail against /cache. Any error while resolving a path returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A non-static inner class, so run can call the outer service's downloadAdve.
     */
    class DownloadAdvRunnable implements Runnable {
        private String url;

        private String name;
        public DownloadAdvRunnable(String url, String name){
            this.url = url;
            this.name = name;
        }

        @Override
        public void run() {
            downloadAdve(url,this.name);
        }
    }
}
