/*
 * Prepares a camera capture. prepareCaptureImageFile builds an image-capture intent, picks a
 * timestamped JPEG path in a UIKit folder under the public Pictures directory, and attaches a
 * FileProvider URI for that path as the capture output. getCameraIntent only works after that
 * step. getCapturedImageFile returns the chosen file so the caller can read the photo once the
 * camera returns.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.m800.uikit.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHelper {
    private Context context;
    private Intent cameraIntent;
    private File capturedImageFile;

    public CameraHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the UIKit folder is missing and mkdir fails; mkdir creates only that last
     * folder, so the Pictures directory must already exist.
     */
    private File createImageFile() {

        // Names have one-second resolution, so two captures within the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/UIKit/");

        if (!picturesDir.exists()) {
            if (!picturesDir.mkdir()) {
                return null;
            }
        }

        File imageFile = new File(picturesDir + "/" + timeStamp + ".jpg");

        return imageFile;
    }

    public Intent getCameraIntent() {
        // Throws until a file has been prepared, which includes the case where prepare found no
        // camera app or could not create the folder.
        if (capturedImageFile == null) {
            throw new IllegalStateException("you need to call prepareCaptureImageFile(..) first");
        }

        return cameraIntent;
    }

    public File getCapturedImageFile() {
        return this.capturedImageFile;
    }

    public File prepareCaptureImageFile() {

        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A file is chosen only when some activity can handle the intent; otherwise
        // capturedImageFile keeps whatever value it had before.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            capturedImageFile = createImageFile();

            if (capturedImageFile != null) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for that authority; the content URI lets the camera app write
                // to the file without a raw file path.
                Uri imageUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), capturedImageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }

        return capturedImageFile;
    }


}
