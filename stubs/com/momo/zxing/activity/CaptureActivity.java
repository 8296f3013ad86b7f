/**
 * Stand-in for the QR helper's scanner (not served by any registry; the camera is a device): takes a picture through
 * the system camera, decodes a QR code in it and answers RESULT_OK with "callback" (as given) and "data" (the text),
 * or RESULT_CANCELED when the camera is cancelled or nothing decodes.
 */
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.momo.zxing.utils.LongClickImage;

import java.io.File;

public class CaptureActivity extends Activity {

    /**
     * Longest side the picture is decoded at.
     */
    private static final int MAX_SIDE = 1600;

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(getCacheDir(), "qr_capture.jpg");
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                finish();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            String text = LongClickImage.decode(BitmapFactory.decodeFile(photo.getPath(), options));
            if (text != null) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("callback", getIntent().getStringExtra("callback"))
                        .putExtra("data", text));
            }
        }
        finish();
    }
}
