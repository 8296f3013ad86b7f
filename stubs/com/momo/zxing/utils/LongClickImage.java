/**
 * Stand-in for the QR helper's LongClickImage (not served by any registry): loads the image at an http(s) URL or a
 * local path on a background thread, decodes a QR code in it with zxing and calls back on the main thread with the
 * text, or null when none decodes.
 */
package com.momo.zxing.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

public class LongClickImage {

    public interface LongClickResult {
        void getResult(String result);
    }

    public LongClickImage(final Activity activity, final String imageUrl, final LongClickResult callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (imageUrl.startsWith("http")) {
                    try {
                        InputStream in = new URL(imageUrl).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                }
                final String result = decode(bitmap);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.getResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * The text of the QR code in the bitmap, or null when there is none (or no bitmap).
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
