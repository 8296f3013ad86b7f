/*
 * Downloads a video from a given URL into a fixed file under the cache path and records that
 * file's path in shared preferences. startDownloadVideo packs the URL into an intent for this
 * service, onHandleIntent unpacks it, and handleActionDownload hands the work to a new thread that
 * runs downloadFile under a class-wide lock. Bytes go first to a .part file that is renamed to the
 * final name once the copy finishes. Success stores the path under "advName", while any failure
 * removes both "advName" and "advObject".
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告视频下载
 */
public class VideoDownloadService extends IntentService {
    /**
     * Both startDownloadVideo and onHandleIntent use this constant, so an intent built elsewhere
     * with a different action is dropped.
     */
    private static final String ACTION_DOWNLOAD_VIDEO = "com.telvolio.webapp.service.action.FOO";
    private static final String URL_PARA = "url";
    private static final String EXTRA_PARAM2 = "com.telvolio.webapp.service.extra.PARAM2";

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only intents carrying ACTION_DOWNLOAD_VIDEO are handled; any other action is ignored without
            // error.
            if (ACTION_DOWNLOAD_VIDEO.equals(action)) {
                final String url = intent.getStringExtra(URL_PARA);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionDownload(url, param2);
            }
        }
    }

    /**
     * Builds an explicit intent for this service with the download action set, so onHandleIntent
     * accepts it.
     */
    public static void startDownloadVideo(Context context, String url, String param2) {
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_VIDEO);
        intent.putExtra(URL_PARA, url);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    private void handleActionDownload(final String downloadUrl, String param2) {
        // onHandleIntent returns as soon as this thread starts. The lock on the class object makes
        // concurrent downloads run one after another instead of writing the same .part file
        // together.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoDownloadService.class) {
                    downloadFile(downloadUrl);
                }
            }
        }).start();

    }

    /**
     * 下载文件的方法
     *
     * @param downloadUrl 视频地址
     */
    private void downloadFile(String downloadUrl) {
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        // Every download goes to the same fixed file name under Constants.CACHE_PATH, so each
        // finished run replaces the previous video; until then it is written beside it.
        File videoFile = new File(Constants.CACHE_PATH + File.separator, "adv_video.mp4");
        File partFile = new File(Constants.CACHE_PATH + File.separator, "adv_video.mp4.part");
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);        //设置超时时间
            conn.setRequestMethod("GET");            //请求方式

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(partFile);
                // The buffer holds 1020 * 1024 = 1,044,480 bytes, and each read copies at most
                // that many into the file.
                byte[] buffer = new byte[1020 * 1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                is.close();
                conn.disconnect();
                // The rename runs only after the stream reached its end and both streams were
                // closed, so the final name is given to a complete copy from this run.
                partFile.renameTo(videoFile);
                // The path is saved under "advName" only after a 200 response and a full copy. Any
                // other status code is a failure, handled as the exceptions below.
                SPUtils.put(this, "advName", videoFile.getAbsolutePath());
            } else {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SPUtils.remove(this, "advName");
            SPUtils.remove(this, "advObject");
        } finally {
            // On success the streams were already closed above; this block covers exits through an
            // exception.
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
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
