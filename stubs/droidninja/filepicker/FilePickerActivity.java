/**
 * Stand-in for the droidninja file picker's activity (not served by any registry): asks the system for images, copies
 * each chosen one to a file in the app's cache and answers "SELECTED_PHOTOS" with their paths.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = new ArrayList<>();
            try {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        paths.add(copyToCache(clip.getItemAt(i).getUri(), i));
                    }
                } else {
                    paths.add(copyToCache(data.getData(), 0));
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private String copyToCache(Uri uri, int index) throws IOException {
        // The paths point at copies in the app's cache, not at the images' own files as the
        // library's picker returns, and nothing here deletes them, so each pick adds files to the
        // cache.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file.getAbsolutePath();
    }
}
