/*
 * The thread sends START first and END after the transfer whether or not it worked; SUCCESS comes
 * after END only when the whole body was written, and otherwise any partly written file is
 * deleted. The four-argument overload passes a null handler, so no messages are sent but the file
 * is still written and the version still stored.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;

import com.telvolio.webapp.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 更新包下载: 经 ServerAPI.downloadFile 在后台线程写入 filePath,
 * 向 handler 报告 UpDateControl 的 START / DOWNLOADING(arg1 百分比) / END / SUCCESS,
 * 下载完整后把服务端版本号存入 "updateVersionCode"
 */
public class DownloadHelper {

    public void writeResponseBodyToDisk(Context context, String url, String filePath, String serverVersionCode) {
        writeResponseBodyToDisk(context, url, filePath, serverVersionCode, null);
    }

    public void writeResponseBodyToDisk(final Context context, final String url, final String filePath,
                                        final String serverVersionCode, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(handler, UpDateControl.START, 0);
                boolean ok = false;
                try {
                    // execute runs the request synchronously on this worker thread; a null body
                    // leaves ok false.
                    ResponseBody body = MainApplication.getServerAPI().downloadFile(url).execute().body();
                    if (body != null) {
                        ok = write(body, new File(filePath), handler);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                send(handler, UpDateControl.END, 0);
                if (ok) {
                    SPUtils.put(context, "updateVersionCode", serverVersionCode);
                    send(handler, UpDateControl.SUCCESS, 100);
                } else {
                    new File(filePath).delete();
                }
            }
        }).start();
    }

    private boolean write(ResponseBody body, File file, Handler handler) throws IOException {
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server gives no length; then no DOWNLOADING messages are
        // sent and any amount of data counts as complete.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // The multiply is done in long, so large files do not overflow; e.g. 3,500,000
                    // of 10,000,000 bytes gives 35. Messages go out only when the percent changes,
                    // so at most 101 are sent.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(handler, UpDateControl.DOWNLOADING, percent);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // A known length succeeds only when exactly that many bytes arrived.
        return total <= 0 || done == total;
    }

    private void send(Handler handler, int what, int arg1) {
        if (handler != null) {
            // obtainMessage sets what and arg1; arg2 is always 0.
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
