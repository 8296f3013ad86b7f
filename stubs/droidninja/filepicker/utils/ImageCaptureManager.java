/**
 * Stand-in for the droidninja file picker's ImageCaptureManager (not served by any registry): the camera intent that
 * writes a new picture through PickerManager's FileProvider authority, and the picture's path afterwards.
 */
package droidninja.filepicker.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import droidninja.filepicker.PickerManager;

public class ImageCaptureManager {

    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    /**
     * Null when no camera app can take the picture.
     */
    public Intent dispatchTakePictureIntent(Context context) throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        File photo = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        currentPhotoPath = photo.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, PickerManager.getInstance().getProviderAuthorities(), photo));
        return intent;
    }

    /**
     * Scans the last picture into the gallery and returns its path.
     */
    public String galleryAddPic() {
        MediaScannerConnection.scanFile(context, new String[]{currentPhotoPath}, null, null);
        return currentPhotoPath;
    }
}
