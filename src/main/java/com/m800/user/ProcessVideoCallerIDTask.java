/*
 * Turns a video given by content Uri into a short, silent, downscaled H.264 clip in external
 * storage. run reads the video's width, height and duration, copies its bytes to a temp file,
 * builds an FFmpeg command and hands it to the wrapper. It then polls a CompressionCallback's
 * flags every 100 ms until FFmpeg reports completion, so it blocks the thread it runs on. The
 * result goes to Callback.onFinished as the output file or null, and the copied input is deleted
 * once compression ends either way.
 */
package com.m800.user;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.m800.chat.demo.SelectFileHelper;
import com.m800.media.FFmpegWrapper;

import java.io.File;
import java.io.IOException;

public class ProcessVideoCallerIDTask implements Runnable {

    private static final String LOG_TAG = "ProcessVideoCallerIDTask";

    private Context context;
    private Uri videoUri;
    private FFmpegWrapper ffmpegWrapper;
    private Callback callback;

    /**
     * onFinished gets the compressed file, which is left on disk for the receiver, or null when
     * reading metadata, copying or compressing fails.
     */
    public interface Callback {
        public void onFinished(File compressedFile);
    }

    /**
     * Records FFmpeg's outcome for the polling loop in run. The flags are volatile so that writes
     * made on whatever thread the wrapper reports on are seen by the polling thread. finished is
     * set by onError or onFinish, and only onSuccess sets succeeded, so a run that finishes
     * without onSuccess counts as failed.
     */
    private class CompressionCallback implements FFmpegWrapper.ExecuteCallback {

        private volatile boolean finished = false;
        private volatile boolean succeeded = false;

        private boolean isFinished() {
            return finished;
        }

        private boolean isSucceeded() {
            return succeeded;
        }

        @Override
        public void onError(Throwable error) {
            finished = true;
        }

        @Override
        public void onFailure(String message) {

        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onProgress(String message) {

        }

        @Override
        public void onStart(String message) {

        }

        @Override
        public void onSuccess(String message) {
            succeeded = true;
        }
    }

    public ProcessVideoCallerIDTask(Context context,
            Uri videoUri,
            FFmpegWrapper ffmpegWrapper,
            Callback callback) {
        this.context = context;
        this.videoUri = videoUri;
        this.ffmpegWrapper = ffmpegWrapper;
        this.callback = callback;
    }

    /**
     * Returns null when the tmp directory under external storage can't be made or the file can't
     * be created. File.createTempFile both picks a unique name, VIDEO_ followed by generated
     * digits and .mp4, and creates the empty file.
     */
    private File createTempFile(String prefix, String suffix) {
        File tmpDir = new File(Environment.getExternalStorageDirectory(), "tmp");
        if (!tmpDir.exists() && !tmpDir.mkdirs()) {
            Log.e(LOG_TAG, "Failed to create tmp dir!");
            return null;
        }
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile(prefix, suffix, tmpDir);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to create tmp file!", e);
        }
        return tmpFile;
    }

    /**
     * &= evaluates every delete, so one failed delete doesn't stop the later ones; the result is
     * true only if all of them succeed.
     */
    private boolean deleteFiles(File[] files) {
        boolean ret = true;
        for (File f : files) {
            ret &= f.delete();
        }
        return ret;
    }

    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Validate arguments
        if (videoUri == null) {
            return;
        }
        // These argument checks return without calling the callback, unlike the later failures
        // handled below, which report null.
        if (ffmpegWrapper == null || !ffmpegWrapper.isInitialized()) {
            return;
        }
        if (callback == null) {
            return;
        }

        // Get the video information
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, videoUri);

        int videoWidth = 0;
        int videoHeight = 0;
        long videoDuration = 0;
        try {
            // extractMetadata returns null when the key is missing, and Integer.valueOf(null)
            // throws NumberFormatException, so a missing value lands in this same catch.
            videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Failed to get video width", e);
            releaseRetriever(retriever);
            callback.onFinished(null);
            return;
        }
        try {
            videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Failed to get video height", e);
            releaseRetriever(retriever);
            callback.onFinished(null);
            return;
        }
        try {
            videoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Failed to get video duration", e);
            releaseRetriever(retriever);
            callback.onFinished(null);
            return;
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "Video width = " + videoWidth + " height = " + videoHeight + " duration = " + videoDuration);

        // Save the selected file to local
        File inputFile = createTempFile("VIDEO_", ".mp4");
        if (inputFile == null) {
            Log.e(LOG_TAG, "Failed to create tmp file!");
            callback.onFinished(null);
            return;
        }
        // The FFmpeg command takes a file path, so the Uri's content is first copied into a real
        // file.
        if (!SelectFileHelper.saveFile(context, videoUri, inputFile)) {
            deleteFiles(new File[]{inputFile});
            Log.e(LOG_TAG, "Failed to save video file!");
            callback.onFinished(null);
            return;
        }
        Log.d(LOG_TAG, "Video file saved into path: " + inputFile.getAbsolutePath());

        // Try compressing original file
        File compressedFile = createTempFile("VIDEO_", ".mp4");
        if (compressedFile == null) {
            Log.e(LOG_TAG, "Failed to create tmp file!");
            deleteFiles(new File[]{inputFile});
            callback.onFinished(null);
            return;
        }

        // Shrinks both sides by the smallest of 2, 3, 5 and 7 that divides both, for as long as
        // both stay above 480. Example: 1920x1080 goes to 960x540, then to 480x270, and stops
        // because 480 is not above 480. If none of the listed divisors fits, the size is kept as
        // is.
        int compressedVideoWidth = videoWidth;
        int compressedVideoHeight = videoHeight;
        int divider[] = {2, 3, 5, 7};
        int minSize = 480;
        while (compressedVideoWidth > minSize && compressedVideoHeight > minSize) {
            int i;
            for ( i = 0; i < divider.length; i++ ) {
                if (compressedVideoWidth % divider[i] == 0 && compressedVideoHeight % divider[i] == 0) {
                    break;
                }
            }
            if (i < divider.length) {
                compressedVideoWidth /= divider[i];
                compressedVideoHeight /= divider[i];
            } else {
                break;
            }
        }

        String command = "-i " + inputFile.getAbsolutePath();  // Source file
        if (videoDuration > 6000) {
            // Video longer than 6s, take first 6s then transcode
            command += " -ss 00:00:00.000 -t 00:00:06.000";
        }
        // -an drops the audio track, and -c:v libx264 re-encodes the video as H.264.
        command += " -c:v libx264 -an";
        // Both sides are always divided together, so both differ exactly when at least one
        // division happened, and only then is a scale filter added.
        if (videoWidth != compressedVideoWidth && videoHeight != compressedVideoHeight) {
            command += " -filter:v scale=" + compressedVideoWidth + ":" + compressedVideoHeight;
        }
        command += " -r 30";
        // -y lets FFmpeg overwrite the output, which has to be allowed because createTempFile has
        // already created that file.
        command += " -y " + compressedFile.getAbsolutePath();   // Destination file
        Log.d(LOG_TAG, "FFmpeg command: " + command);

        CompressionCallback compressionCallback = new CompressionCallback();
        ffmpegWrapper.execute(command, compressionCallback);

        // Waits with no time limit until onError or onFinish fires; an interrupt is only logged,
        // and the wait resumes.
        while (!compressionCallback.isFinished()) {
            // Waiting compression result
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Interrupted during waiting compression result!");
            }
        }

        // On success only the input copy is deleted, and the output passes to the callback; on
        // failure both files are removed.
        if (compressionCallback.isSucceeded()) {
            Log.d(LOG_TAG, "Compression done, compressed file path: " + compressedFile.getAbsolutePath());
            deleteFiles(new File[]{inputFile});
            callback.onFinished(compressedFile);
        } else {
            Log.e(LOG_TAG, "Failed to compress video file!");
            deleteFiles(new File[]{inputFile, compressedFile});
            callback.onFinished(null);
        }
    }
}
