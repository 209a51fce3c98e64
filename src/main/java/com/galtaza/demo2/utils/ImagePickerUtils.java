package com.galtaza.demo2.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {
    private static Intent createImagePickerIntent(Context context) {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = context.getPackageManager();
        // Each installed activity that handles ACTION_IMAGE_CAPTURE becomes its own explicit
        // intent, so every camera app shows as a separate chooser entry beside the picker.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }
        // Filesystem.
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Chooser of filesystem options.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    public static Bitmap getBitmapFromIntent(Context context, Intent data, int reqWidth, int reqHeight) {
        Uri selectedImageUri = data.getData();
        Bitmap bitmap = null;

        // A result without a Uri is treated as a camera thumbnail carried in the extras under
        // "data".
        if (null == selectedImageUri) {
            // If use camera capture, bitmap image is data and fixed width
            // resolution.
            bitmap = (Bitmap)data.getExtras().get("data");
            Log.d("ImagePickerUtils", "Get bitmap directly from intent, original size: " +
                    bitmap.getWidth() + "-" + bitmap.getHeight());

            // Only the width is capped and the aspect ratio is kept; for example, a 160x120
            // thumbnail with reqWidth 100 becomes 100 by 120*100/160 = 75. reqHeight is not used
            // on this path.
            if (bitmap.getWidth() > reqWidth) {
                int newWidth = reqWidth;
                int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        } else {
            Log.d("ImagePickerUtils", "Get bitmap directly from Uri: " + selectedImageUri.getPath());
            bitmap = ImagePickerUtils.getScaleImage(context, selectedImageUri, reqWidth, reqHeight);
        }
        return bitmap;
    }

    /**
     * Reads the image behind the Uri, from a content provider or a file on disk. The first pass reads only the bounds, without
     * allocating pixels.
     */
    public static Bitmap getScaleImage(Context context, Uri iconPath, int reqWidth, int reqHeight) {
        // The path is only used by decodeUri for Uris that are not content Uris.
        final String filePath = iconPath.getPath();
        // First decode with inJustDecodeBounds=true to check dimensions.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
        // outHeight.
        decodeUri(context, iconPath, filePath, options);

        Log.d("ImagePickerUtils", "getScaleImage, original size: " + options.outWidth + "-" + options.outHeight);

        final int photoWidth = options.outWidth;
        final int photoHeight = options.outHeight;

        // Determine how much to scale down the image.
        float scaleFactor = 1.0f; // No resize (show full)
        // The larger of the two ratios is used so the whole image fits, and a request of zero or
        // less is left out. For example, 4000x3000 into 800x800 gives wScale 5.0 and hScale 3.75,
        // so the scale is 5.0.
        if (reqWidth > 0 || reqHeight > 0) {
            float wScale = reqWidth > 0 ? ((float) photoWidth) / reqWidth : 0f;
            float hScale = reqHeight > 0 ? ((float) photoHeight) / reqHeight : 0f;

            // scale to fit whole image.
            scaleFactor = hScale;
            if (wScale > hScale) {
                scaleFactor = wScale;
            }
        }

        // Decode the image file into a scaled Bitmap.
        options.inJustDecodeBounds = false;
        // Math.round means any scale below 1.5 gives 1, so there is no reduction and an image
        // smaller than requested is never enlarged. With both requests at zero or less, the scale
        // stays 1.
        options.inSampleSize = Math.round(scaleFactor);
        options.inJustDecodeBounds = false;
        Bitmap final_bitmap = decodeUri(context, iconPath, filePath, options);

        // After the second decode, outWidth and outHeight hold the sampled size rather than the
        // original.
        Log.d("ImagePickerUtils", "getScaleImage, scaled size: " + options.outWidth + "-" + options.outHeight);

        return final_bitmap;
    }

    private static Bitmap decodeUri(Context context, Uri uri, String filePath, BitmapFactory.Options options) {
        // Any Uri without the content scheme, including file Uris, is decoded from its path. The
        // same options object is passed to both passes of getScaleImage.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(filePath, options);
        }
        // The stream is closed by try-with-resources, and an IOException is logged and yields
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.w("ImagePickerUtils", "Cannot open image stream", e);
            return null;
        }
    }

    public static void openCameraCapture(Fragment fragment, Uri uri, int REQUEST_CODE_TAKE_PHOTO){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // If no installed app handles capture, nothing is started and the caller receives no
        // result.
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    public static void openImagePicker(Activity activity, int REQUEST_CODE_PICK_IMAGE){
        Intent cameraIntent = createImagePickerIntent(activity);
        // The result arrives in the activity's onActivityResult under this request code; the
        // Fragment overload below delivers it to the fragment instead.
        activity.startActivityForResult(cameraIntent, REQUEST_CODE_PICK_IMAGE);
    }

    public static void openImagePicker(Fragment fragment, int REQUEST_CODE_PICK_IMAGE){
        Intent cameraIntent = createImagePickerIntent(fragment.getContext());
        fragment.startActivityForResult(cameraIntent, REQUEST_CODE_PICK_IMAGE);
    }
}
