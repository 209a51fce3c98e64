/*
 * Records one voice clip at a time into a timestamped .m4a file in the public Music directory,
 * with all state held in static fields shared by every caller. startRecorderSynchronous claims the
 * isRecording flag, creates the file, configures and starts a MediaRecorder, and records the start
 * time. stopRecorder stops it and returns the file path with the elapsed milliseconds. Every
 * failure path in start clears the flag, and failures after the recorder exists also release it,
 * so a later start can proceed.
 */
package com.m800.media;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {

    /**
     * Largest value getMaxAmplitude can report for 16-bit samples, usable to scale
     * getRecorderAmplitude.
     */
    public static final int MAX_AUDIO_AMPLITUDE = 32767;
    /**
     * 180 * 1000 = 180000 milliseconds, the limit passed to setMaxDuration.
     */
    public static final int MAX_AUDIO_DURATION = 180 * 1000;

    public static class AudioRecordResult {
        AudioRecordResult(final String filePath, final long duration) {
            audioFilePath = filePath;
            audioFileDuration = duration;
        }

        public final String audioFilePath;
        public final long audioFileDuration;
    }

    private static final String TAG = "AudioRecorder";
    /**
     * Timestamp to the second, so two recordings started within the same second get the same name
     * and the second createNewFile call fails.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private static MediaRecorder recorder;
    private static String filePath;
    private static long startTimeMillis;
    /**
     * True from the moment a start claims it until stop or a failure clears it.
     */
    private static final AtomicBoolean isRecording = new AtomicBoolean(false);

    private static String buildFileName(String prefix, String fileExtension) {
        return prefix + DATE_FORMAT.format(new Date()) + "." + fileExtension;
    }

    /**
     * Shared failure path: logs the error, clears the flag and releases the recorder so the next
     * start builds a fresh MediaRecorder.
     */
    private static void handleRecorderError(final String errorMessage,
                                            final Exception errorCause) {

        Log.e(TAG, errorMessage, errorCause);
        isRecording.set(false);
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
    }

    /**
     * Returns the peak amplitude since the previous call, or -1 when there is no recorder or the
     * recorder's state does not allow the query.
     */
    public static int getRecorderAmplitude() {
        if (recorder != null) {
            try {
                return recorder.getMaxAmplitude();
            } catch (final IllegalStateException e) {
                // Ignore the exception so we don't need to catch it in calling code
            }
        }
        // Value is out of range, use it to indicate the recorder hasn't got the max amplitude
        return -1;
    }

    /**
     * Start MediaRecorder synchronously.
     *
     * Note that we can only start one recorder at a time. If we attempts to start
     * another recorder when it is recording the previous recording, this method
     * will fail and return false.
     *
     * @return True if the recording is started; otherwise false.
     */
    public static boolean startRecorderSynchronous() {
        boolean isRecordStarted = false;
        // Set to true in order to prevent 2 threads recording at the same time
        if (!isRecording.compareAndSet(false, true)) {
            return isRecordStarted;
        } else {
            isRecording.set(true);
        }

        final String audioFileName = buildFileName("M800-", "m4a");
        final String musicFolder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        final File musicDirectory = new File(musicFolder);

        // mkdir creates only the last directory level; if the Music folder is missing and cannot
        // be created, the start is abandoned.
        if (!musicDirectory.exists() && !musicDirectory.mkdir()) {
            isRecording.set(false);
            Log.e(TAG, "Failed to get DIRECTORY_MUSIC folder");
            return isRecordStarted;
        } else {
            filePath = musicFolder + "/" + audioFileName;
        }

        try {
            File audioFile = new File(filePath);
            // createNewFile returns false when the file already exists, such as a name collision
            // within one second.
            if (!audioFile.createNewFile()) {
                Log.e(TAG, "Failed to create new audio file!");
                isRecording.set(false);
                return isRecordStarted;
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed to create new audio file!", ex);
            isRecording.set(false);
            return isRecordStarted;
        }

        recorder = new MediaRecorder();

        // MediaRecorder needs the audio source set before the output format, and the output file
        // and encoder set after it, all before prepare.
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(16);
        recorder.setAudioSamplingRate(8000);
        recorder.setMaxDuration(MAX_AUDIO_DURATION); // Stop in 3 minutes (180 seconds)
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
        } catch (IOException ex) {
            handleRecorderError("Failed to prepare media recorder!", ex);
            return isRecordStarted;
        }

        try {
            recorder.start();
        } catch (IllegalStateException ex) {
            handleRecorderError("Failed to start media recorder!", ex);
            return isRecordStarted;
        }

        // Taken after start succeeds, so the duration excludes the file and recorder setup time.
        startTimeMillis = System.currentTimeMillis();

        // Only set to true when everything is fine.
        isRecordStarted = true;

        return isRecordStarted;
    }

    /**
     * Returns null when nothing is recording or stop fails. Otherwise the duration is wall-clock
     * time: a start at 1000 ms and a stop at 3500 ms yields 2500.
     */
    public static AudioRecordResult stopRecorder() {
        if (isRecording.get() == false) {
            return null;
        }
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it follows start almost at once; that case is treated as a failed
                // recording.
                recorder.stop();
            } catch (final RuntimeException e) {
                handleRecorderError("Failed to stop media recorder!", e);
                return null;
            }
            final long endTime = System.currentTimeMillis();
            AudioRecordResult result = new AudioRecordResult(filePath, endTime - startTimeMillis);

            recorder.release();
            recorder = null;
            isRecording.set(false);
            return result;
        }
        return null;
    }
}
