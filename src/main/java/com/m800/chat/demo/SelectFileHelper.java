/*
 * Turns an image picked through an Intent into a downscaled, size-capped JPEG in a temp folder on
 * external storage, and reports progress and the result through a callback. handleSelectImageFile
 * posts a SaveImageTask to the main thread. In the background the task resolves the Uri to a file
 * path through MediaStore, decodes a subsampled Bitmap, writes it as JPEG at falling quality and
 * recycles it. The callback gets onBegin, then progress messages, then onEnd, all on the main
 * thread. saveFile separately copies the raw bytes of a content Uri into a given file.
 */
package com.m800.chat.demo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class for selected file handling
 */
public class SelectFileHelper {
    private static final String TAG = "SelectFileHelper";

    /**
     * Interface for selected media file process callback
     */
    public interface HandleSelectMediaFileCallback {
        /**
         * Occurred when process begin
         */
        void onBegin();

        /**
         * Occurred when process end
         * @param file    If success, pointed to output file
         */
        void onEnd(boolean success, File file, long duration);

        /**
         * Update progress
         */
        void onProgressUpdate(String message);
    }

    /**
     * @param reqSize  Target size
     */
    private static Bitmap decodeSampledBitmap(String filePath, int reqSize) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                // inSampleSize doubles while one more halving would keep both sides at or above
                // reqSize. For a 4000x3000 file and reqSize 1000, the sides 2000 and 1500 pass,
                // giving 2. Next, 1000 passes but 750 fails, so inSampleSize stays 2 and the
                // decoded bitmap is about 2000x1500.
                int inSampleSize = 1;
                while (
                        (options.outWidth / inSampleSize / 2 >= reqSize)
                        &&
                                (options.outHeight / inSampleSize / 2 >= reqSize)) {
                    inSampleSize *= 2;
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }
        // Null when the path is empty, when decoding fails, or when an exception was logged.
        return bitmap;
    }

    /**
     * Retrieve file path from Uri
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;

        if (uri != null) {
            Cursor cursor = null;
            try {
                // The content resolver is asked for the MediaStore DATA column and the first row's
                // value is taken. The result is null when the Uri is null, no cursor or row comes
                // back, or the query throws.
                final String[] columns = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, columns, null, null, null);
                if (cursor != null) {
                    final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
            // Closing after the try covers both the normal path and a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Create a temporary file for image in external storage
     */
    private static File createTempImageFile(String prefix, String suffix) {
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "";
        }

        File outFile = null;
        // Output goes under a temp folder at the external storage root, created on demand. Null is
        // returned if the folder cannot be made or createTempFile throws.
        final File tempDir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (tempDir.exists() || tempDir.mkdirs()) {
            try {
                // createTempFile picks a name that did not exist before, so repeated calls do not
                // overwrite each other.
                outFile = File.createTempFile(prefix, suffix, tempDir);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }

        return outFile;
    }

    /**
     * Compress bitmap and write into output file
     */
    private static boolean compressBitmapToFile(
            Bitmap bitmap,
            File outFile,
            int maxSize,
            boolean recycleBitmap) {

        boolean ret = false;

        if (bitmap != null && outFile != null) {
            int quality = 100;
            ByteArrayOutputStream buffer;
            int nBytes;

            // The bitmap is compressed at quality 100, 90 and so on down to 10 until the JPEG fits
            // within maxSize bytes, and buffer keeps the last attempt. With maxSize 60000 and
            // sizes of 150000, 80000 and 55000 at qualities 100, 90 and 80, the quality-80 bytes
            // are written. If even quality 10 is too large, that output is written anyway.
            do {
                buffer = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                nBytes = buffer.size();
                quality -= 10;
            }
            while (quality > 0 && nBytes > maxSize);

            FileOutputStream outStream = null;

            try {
                // ret becomes true only once the whole buffer has been written and flushed to the
                // file.
                outStream = new FileOutputStream(outFile);
                outStream.write(buffer.toByteArray());
                outStream.flush();
                ret = true;
            } catch (IOException ex) {
                Log.e(TAG, ex.toString(), ex);
                ret = false;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException ex) {
                        // No-op
                    }
                }
                try {
                    buffer.close();
                } catch (IOException ex) {
                    // No-op
                }
            }
        }

        // Recycling happens whatever the write result, even when outFile was null, so callers must
        // not use the bitmap after passing true.
        if (bitmap != null && recycleBitmap && bitmap.isRecycled() == false) {
            try {
                bitmap.recycle();
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }

        return ret;
    }

    /**
     * Handle selected image file
     */
    public static void handleSelectImageFile(
            final Context context,
            final Intent intent,
            final int maxSize,
            final HandleSelectMediaFileCallback callback) {

        if (context != null && intent != null) {
            // AsyncTask must be executed on the main thread, so the task is posted to the main
            // looper. With a null context or intent nothing runs and the callback is never called.
            final Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new SaveImageTask(context, intent, maxSize, callback).execute();
                }
            });
        }
    }

    /**
     * Write data from uri to file
     */
    public static boolean saveFile(Context context, Uri uri, File outFile) {
        boolean success = false;

        // Copies the Uri's stream into outFile in 1024-byte chunks and replaces any existing
        // content. Returns false for null arguments, a null stream or an IOException.
        if (context != null && uri != null && outFile != null) {
            BufferedInputStream inStream = null;
            BufferedOutputStream outputStream = null;

            try {
                final InputStream in = context.getContentResolver().openInputStream(uri);
                if (in != null) {
                    inStream = new BufferedInputStream(in);
                    outputStream = new BufferedOutputStream(new FileOutputStream(outFile, false));
                    final byte[] buf = new byte[1024];
                    int count;
                    while ((count = inStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, count);
                    }
                    outputStream.flush();
                    success = true;
                }
            } catch (IOException ex) {
                success = false;
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex) {
                    // No-op
                }
            }
        }

        return success;
    }

    /**
     * Background task to save image file from Intent
     */
    private static class SaveImageTask extends AsyncTask<Void, String, Boolean> {
        private Context context;
        private Intent intent;
        private int maxSize;
        private HandleSelectMediaFileCallback callback;
        /**
         * Set only after a successful save, so onEnd receives null on any failure.
         */
        private File outputFile;

        SaveImageTask(
                Context context,
                Intent intent,
                int maxSize,
                HandleSelectMediaFileCallback callback) {

            this.context = context;
            this.intent = intent;
            this.maxSize = maxSize;
            this.callback = callback;
        }

        protected Boolean doInBackground(Void... voids) {
            boolean ret = false;

            // Runs on a worker thread. Each stage publishes a progress message, and a null or
            // failed result stops the chain with a failure message and a false return.
            final Uri uri = intent.getData();
            publishProgress("Read Uri from Intent.");

            if (uri != null) {
                publishProgress("Read file path from Uri.");
                final String filePath = getFilePathFromUri(context, uri);

                if (filePath != null) {
                    publishProgress("File path found, " + filePath);
                    publishProgress("Read bitmap from file path");
                    // Here maxSize is the target pixel size for subsampling, while the JPEG byte
                    // limit is the fixed 60000 below.
                    final Bitmap bitmap = decodeSampledBitmap(filePath, maxSize);

                    if (bitmap != null) {
                        publishProgress("Save bitmap...");
                        // This local shadows the field; the field is assigned through this only
                        // when the save succeeds.
                        final File outputFile = createTempImageFile("IMG_", ".jpg");
                        if (outputFile != null) {
                            ret = compressBitmapToFile(
                                    bitmap,
                                    outputFile,
                                    60000,
                                    true
                            );

                            if (ret) {
                                // Save output file handle
                                this.outputFile = outputFile;
                                publishProgress("Save bitmap success.");
                            } else {
                                publishProgress("Save bitmap failure.");
                            }
                        } else {
                            publishProgress("Cannot create new file");
                        }
                    } else {
                        publishProgress("Read bitmap failure.");
                    }
                } else {
                    publishProgress("File path not found.");
                }
            } else {
                publishProgress("Uri not found.");
            }

            return ret;
        }

        protected void onPostExecute(Boolean success) {
            // Runs on the main thread after doInBackground returns, so onEnd is delivered there.
            notifyEnd(success);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            notifyProgress(values);
        }

        protected void notifyEnd(Boolean success) {
            if (callback != null) {
                // The duration is always -1 for images.
                callback.onEnd(success, outputFile, -1);
            }
        }

        protected void notifyProgress(String... values) {
            // Only the first message of each publishProgress call is forwarded; every call in this
            // task passes exactly one.
            if (callback != null && values.length > 0) {
                callback.onProgressUpdate(values[0]);
            }
        }
    }
}
