/*
 * Downloads files from URLs into a folder named after the package on external storage, with a
 * progress notification per file. onStartCommand reads "type": 1 takes the "urls" list and 2 takes
 * the "fileInfo" parcelable. It adds the file count to downloadCount before queueing each
 * DownloadTask on a single-thread executor, so files download one after another. Each task sends
 * state messages to the handler, which updates NotifyUtil. When the last task of a batch finishes,
 * the executor is shut down. "js_download_ok" is posted on EventBus only if no task in that batch
 * failed, and the failure flag is then reset.
 */
package com.telvolio.webapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.telvolio.kqbhpdg.R;
import com.telvolio.webapp.modes.FileInfo;
import com.telvolio.webapp.utils.NotifyUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadFileExcutorService extends Service {

    /**
     * Incremented inside the synchronized download, so each queued task gets its own notification
     * id; it is still 0 when NotifyUtil is constructed.
     */
    private int notify_id;
    /**
     * Taken once when the service is created and shared by every notification's PendingIntent, so
     * FLAG_UPDATE_CURRENT updates a matching earlier one instead of adding a new one.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();
    private NotifyUtil notifyUtil;
    private ExecutorService executorService;
    /**
     * Number of unfinished tasks in the current batch; it drops by one per task and triggers the
     * end-of-batch work at zero.
     */
    AtomicInteger downloadCount = new AtomicInteger();
    /**
     * Stays true once any task in the batch fails, and is reset when the batch count reaches zero.
     */
    private boolean downloadFailed;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the state: 0 starts a notification (arg2 id, obj "text,dir"), 1 updates
            // progress (arg2 percent), 2 marks done, and 3 marks failure.
            int state = msg.arg1;
            switch ( state )
            {
                case 0:
                    int id = msg.arg2;
                    String textAndPath = (String) msg.obj;
                    // obj is built in run as display text, a comma, then the save directory;
                    // element 0 is shown and element 1 becomes the intent's data.
                    String[] filePathAndName = textAndPath.split(",");
                    // 文件名太长，减少字数显示
                    String showText = filePathAndName[0];
                    // For example, a 50-character text ending in ".pdf" becomes its first 30
                    // characters, then ".....", then ".pdf", giving 39 characters; text without a
                    // dot gets no suffix.
                    if( showText.length() > 40 ) {
                        String fileNamePre = showText.substring(0, 30);
                        String fileNamePost = showText.contains(".") ? showText.substring(showText.lastIndexOf(".")) : "";
                        showText = fileNamePre + "....." + fileNamePost;
                    }

                    // 设置通知点击事件，点击后打开文件管理器
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(Uri.parse(filePathAndName[1]), "*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyUtil.notify_progress(pIntent,R.mipmap.ic_launcher, "您有一条新通知", showText,"正在下载中",false,false,false,id);
                    break;
                case 1:
                    int progress = msg.arg2;
                    // The maximum is fixed at 100 because arg2 is already a percentage.
                    notifyUtil.notify_progress(100, progress, false);
                    break;
                case 2:
                    //下载完成后更新通知栏
                    notifyUtil.notify_progress_ok("下载完成");
                    Log.e("tag", "完成了 : ");
                    break;
                case 3:
                    notifyUtil.notify_progress_ok("下载失败");
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化notificaion
        notifyUtil = new NotifyUtil(this, notify_id);

        // A single worker thread means queued tasks run strictly in submission order.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extras are read without a null check; a type other than 1 or 2 queues nothing and
        // changes no count.
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("type");

        switch (type) {
            case 1://多文件
                ArrayList<String> fileList = bundle.getStringArrayList("urls");

                // The whole list is counted before any task is queued, so a fast first task cannot
                // bring the count to zero while the rest are still being added.
                downloadCount.addAndGet(fileList.size());
                for (String fileUlr : fileList) {
                    download(fileUlr);
                }
                break;
            case 2://单文件
                FileInfo fileInfo = bundle.getParcelable("fileInfo");
                downloadCount.addAndGet(1);
                download(fileInfo.getFileUrl());
                break;
        }


        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executorService.shutdownNow();
    }

    /**
     * Synchronized on the service, like the end-of-batch block in DownloadTask. That way a batch
     * that just shut the executor down is replaced with a fresh one before execute, which a
     * shut-down executor would reject.
     */
    private synchronized void download(String fileUrl, String fileSavePath, String fileSaveName) {
        notify_id++;
        DownloadTask downloadTask = new DownloadTask(fileUrl, fileSavePath, fileSaveName, notify_id);
        if( executorService.isShutdown() ) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(downloadTask);
    }

    private void download(String fileUlr, String fileSaveName)
    {
        String fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName();
        download(fileUlr, fileSavePath, fileSaveName);
    }

    private void download(String fileUlr) {
        String fileSaveName = fileUlr.substring(fileUlr.lastIndexOf("/"));
        String fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName();
        download(fileUlr, fileSavePath, fileSaveName);
    }

    class DownloadTask implements Runnable {
        String fileUrl;
        String fileSavePath;
        String fileSaveName;
        int id;

        public DownloadTask(String fileUrl, String fileSavePath, String fileSaveName, int id) {
            this.fileUrl = fileUrl;
            this.fileSavePath = fileSavePath;
            this.fileSaveName = fileSaveName;
            this.id = id;
        }

        @Override
        public void run() {
            InputStream is = null;
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            boolean done = false;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(5 * 1000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    // Returns -1 when the server sends no length.
                    int fileLength = connection.getContentLength();

                    File saveFilePath = new File(fileSavePath);
                    if (!saveFilePath.exists()) {
                        // mkdir creates only the last folder, so the storage root must already
                        // exist.
                        saveFilePath.mkdir();
                    }

                    fos = new FileOutputStream(new File(saveFilePath, fileSaveName));
                    Message startMessage = handler.obtainMessage();
                    startMessage.arg1 = 0;//准备完毕了
                    // Sent only after the output file opened, so a start notification exists
                    // before any progress or failure message for this task.
                    startMessage.obj = "正在下载-"+fileSaveName + "," + saveFilePath;
                    handler.sendMessage(startMessage);
                    byte[] buf = new byte[1024 * 10];
                    int readLength = 0;
                    int alreadyDownloadLength = 0;
                    int progress = 0;
                    while ((readLength = is.read(buf)) != -1) {
                        fos.write(buf, 0, readLength);
                        alreadyDownloadLength += readLength;

                        // The 100L makes the multiplication long, avoiding int overflow past about
                        // 21 MB; for example, 5,120 of 20,480 bytes gives 25.
                        int percent = (int) (alreadyDownloadLength * 100L / fileLength);
                        // A message is sent only when the whole percent rises, so at most about
                        // 100 updates reach the notification per file.
                        if (percent > progress || percent == 100) {
                            progress = percent;
                            // obtainMessage(what, arg1, arg2) sets arg1 to 1, the progress state,
                            // and arg2 to the percent.
                            handler.sendMessage(handler.obtainMessage(0, 1, progress));
                        }
                    }
                    fos.flush();

                    Message doneMessage = handler.obtainMessage();
                    doneMessage.arg1 = 2;
                    // Sent after a 300 ms delay; done is set only on this path, so a non-200
                    // response counts as a failure for the batch.
                    handler.sendMessageDelayed(doneMessage, 300);
                    done = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    // The failure notification is only shown when the output file had been opened,
                    // matching the start notification sent after that point.
                    handler.sendMessage(handler.obtainMessage(0, 3, 0));
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                // Holding the same lock as download keeps this countdown and shutdown from
                // interleaving with a new batch replacing the executor.
                synchronized (DownloadFileExcutorService.this) {
                    downloadFailed |= !done;
                    downloadCount.addAndGet(-1);
                    if( downloadCount.get() == 0 ) {
                        // After this, the next download call sees isShutdown and creates a new
                        // executor.
                        executorService.shutdown();

                        if (!downloadFailed) {
                            EventBus.getDefault().post("js_download_ok");
                        }
                        downloadFailed = false;
                    }
                }

            }
        }
    }
}
