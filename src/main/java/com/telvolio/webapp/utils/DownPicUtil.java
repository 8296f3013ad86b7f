/*
 * Downloads images with HttpURLConnection into a directory and hands the saved paths to a
 * listener, each call starting its own new thread. A single download reports one path; a batch
 * saves its URLs one after another on one thread and reports them together at the end. Both go
 * through the same save helper, which returns the absolute file path or an empty string when any
 * IOException occurs.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片下载(后台线程), 结果在下载线程回调
 */
public class DownPicUtil {

    public interface DownFinishListener {
        /**
         * 单张图片的保存路径, 失败时为空串
         */
        void getDownPath(String path);

        /**
         * 多张图片中保存成功的路径
         */
        void onDownPath(List<String> paths);
    }

    /**
     * 保存到 外部存储/包名/saveImage/
     */
    public static void downPic(Context context, String url, DownFinishListener listener) {
        // For example, with package name a.b the file becomes <external
        // storage>/a.b/saveImage/<current millis>.png.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + "/saveImage/";
        downPic(url, dirPath, System.currentTimeMillis() + ".png", listener);
    }

    public static void downPic(final String url, final String dirPath, final String fileName,
                               final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.getDownPath(save(url, dirPath, fileName));
            }
        }).start();
    }

    public static void loadPics(final String[] urls, final String dirPath, final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < urls.length; i++) {
                    // Names come from the array index and failed downloads are dropped, so with
                    // three URLs where the second fails the list holds pic_0.png and pic_2.png. A
                    // later batch into the same directory overwrites earlier pic_N files.
                    String path = save(urls[i], dirPath, "pic_" + i + ".png");
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                }
                listener.onDownPath(paths);
            }
        }).start();
    }

    private static String save(String url, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The mkdirs result is ignored; if the directory cannot be made, opening the output stream
        // throws IOException and the result is "".
        dir.mkdirs();
        File file = new File(dir, fileName);
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException and an error status of 400 or above
            // makes getInputStream throw; both are IOException and yield "".
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Disconnect runs on both the success and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
