/*
 * Records audio into an MPEG-4/AAC file in the public music folder, and can take input through a
 * connected Bluetooth headset over SCO. Public calls handle Bluetooth state on the caller's
 * thread, then queue reusable task objects on one single-thread executor, so prepare, start, stop,
 * delete and release run one at a time in submission order. Listener callbacks from the tasks are
 * posted to the main looper. A recording flag, read by public calls and written by the tasks,
 * gates start and stop. With Bluetooth enabled, start opens a headset proxy; a connected headset
 * delays the real start until SCO reports connected, otherwise it starts at once.
 */
package com.m800.uikit.chatroom.views.audiorecorder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.m800.uikit.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The default audio recorder that uses MediaRecorder to record audio.
 */
public final class DefaultAudioRecorder implements M800AudioRecorder {
    private static final String TAG = "DefaultAudioRecorder";
    /**
     * Names have one-second resolution, so two prepares in the same second pick the same name and
     * the second createNewFile returns false, leaving fileCreated false.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Milliseconds, as setMaxDuration expects: 180000 ms is 180 seconds.
     */
    public static final int MAX_AUDIO_DURATION = 180000; // 3 mins

    private Handler mainHandler;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    private MediaRecorder mediaRecorder;
    /**
     * Atomic because public methods read it on the caller's thread while the executor tasks write
     * it.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private BluetoothHeadset headset;
    private Context context;
    private M800AudioRecorder.Listener listener;
    private Logger logger;
    private MaxDurationListener maxDurationListener = new MaxDurationListener();
    private int maxDuration = MAX_AUDIO_DURATION;
    /**
     * Tracks whether scoReceiver is registered, so stopScoAudio unregisters only after
     * startScoAudio registered it.
     */
    private boolean scoStarted = false;
    /**
     * Keeps at most one getProfileProxy request open; closeHeadsetProxy clears it so the next
     * start asks again.
     */
    private boolean profileProxyRequested = false;
    /**
     * The tasks hold no state of their own, so one instance of each is resubmitted every time.
     */
    private PrepareRecorderTask prepareTask = new PrepareRecorderTask();
    private StartRecordingTask startTask = new StartRecordingTask();
    private StopRecordingTask stopTask = new StopRecordingTask();
    private DeleteRecordingTask deleteTask = new DeleteRecordingTask();
    private ReleaseRecorderTask releaseTask = new ReleaseRecorderTask();
    /**
     * stopRecorder copies this before the stop task's re-prepare overwrites it with the next
     * file's path.
     */
    private String recordFilePath;
    private long recordStartTime;
    /**
     * Tells startRecordingFile whether the last prepare made the output file; a delete sets it
     * false so the next start prepares again.
     */
    private boolean fileCreated = false;
    /**
     * Registered by startScoAudio and removed by stopScoAudio; every SCO update goes through
     * processScoAudioState.
     */
    private BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                logger.d(TAG, "receive broadcast: ACTION_SCO_AUDIO_STATE_UPDATED");
                processScoAudioState(getScoState(intent));
            }
        }
    };
    /**
     * Callback for requestHeadsetProxy: with a headset connected, recording waits for SCO; with
     * none, it starts on the device mic while the proxy stays open until stop, cancel or release
     * closes it.
     */
    private BluetoothProfile.ServiceListener headsetServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = (BluetoothHeadset) bluetoothProfile;
                logger.d(TAG, "Connecting HeadsetService..." + headset.getConnectedDevices().size());
                if (headset.getConnectedDevices().size() > 0) {
                    startScoAudio();
                }
                else {
                    executor.execute(startTask);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                logger.d(TAG, "Unexpected Disconnect of HeadsetService...");
                headset = null;
                // Closing first clears profileProxyRequested, and stopRecording does nothing
                // unless a recording is running.
                closeHeadsetProxy();
                stopRecording();
            }
        }
    };
    /**
     * One thread keeps recorder calls ordered: a stop queued before a start re-prepares the
     * recorder before that start runs.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private static DefaultAudioRecorder instance;

    private DefaultAudioRecorder(Context context, Logger logger) {
        this.logger = logger;
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The first call's context and logger are kept, and later arguments are ignored.
     */
    public static DefaultAudioRecorder getInstance(Context context, Logger logger) {
        if(instance == null) {
            instance = new DefaultAudioRecorder(context, logger);
        }
        return instance;
    }

    private void requestHeadsetProxy() {
        if(!profileProxyRequested) {
            bluetoothAdapter.getProfileProxy(context, headsetServiceListener, BluetoothProfile.HEADSET);
            profileProxyRequested = true;
        }
    }

    @Override
    public void cancelRecording() {
        // Without a running recording there is nothing to discard. The delete task stops and
        // removes the file but reports nothing and does not re-prepare; the next start does that
        // through fileCreated.
        if(recording.get()) {
            closeHeadsetProxy();
            executor.execute(deleteTask);
        }
    }

    /**
     * Needs createRecorder to have run. Each early return leaves the recorder reset but
     * unconfigured, so a later start goes through the IllegalStateException path.
     */
    private void prepareRecorder() {
        logger.d(TAG, "[prepareRecorder]");

        logger.d(TAG, "[reset]");
        // Returns a stopped or failed recorder to its idle state so it can be configured again.
        mediaRecorder.reset();

        // Gives "M800-" followed by fourteen digits and ".m4a".
        String audioFileName = createFileName("M800-", "m4a");
        String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File outdir = new File(downloadFolderPath);
        if(!outdir.exists()) {
            // mkdir makes only the last folder level, so a missing parent also ends here.
            if(!outdir.mkdir()) {
                logger.e(TAG, "Failed to get DIRECTORY_MUSIC folder");
                return;
            }
        }
        recordFilePath = downloadFolderPath + "/" + audioFileName;

        logger.d(TAG, "[create new file]");
        try {
            File recordFile = new File(recordFilePath);
            // Returns false when a file with that name already exists.
            boolean created = recordFile.createNewFile();
            if(!created) {
                logger.e(TAG, "Failed to create new audio file!");
                fileCreated = false;
                return;
            }
            else {
                fileCreated = true;
            }
        } catch (IOException e) {
            logger.e(TAG, "Failed to create new audio file!", e);
            return;
        }
        // The source comes before the output format and the encoder after it, as MediaRecorder's
        // state order requires.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(2);
        // When this limit is reached, MediaRecorder stops on its own and reports through
        // maxDurationListener.
        mediaRecorder.setMaxDuration(maxDuration);
        mediaRecorder.setOnInfoListener(maxDurationListener);
        mediaRecorder.setOutputFile(recordFilePath);

        try {
            logger.d(TAG, "[prepare]");
            mediaRecorder.prepare();
        } catch (IOException e) {
            // Besides logging, this clears the recording flag and closes the headset proxy.
            handleRecorderError("Failed to prepare media recorder!", e);
        }
    }

    @Override
    public void prepare() {
        executor.execute(prepareTask);
    }

    @Override
    public void prepare(int maxDuration) {
        // Kept for every later prepare, including the re-prepare after each stop.
        this.maxDuration = maxDuration;
        prepare();
    }

    @Override
    public void release() {
        // The proxy is closed on the caller's thread; the queued release runs the delete task
        // first, so a recording still running is discarded.
        closeHeadsetProxy();
        executor.execute(releaseTask);
    }

    @Override
    public void startRecording() {
        if(!recording.get()) {
            // Check if BT is available
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                // The start goes on in headsetServiceListener once the proxy connects; if a
                // request is already open, nothing new is sent.
                requestHeadsetProxy();
            }
            // No BT available use device mic instead
            else {
                executor.execute(startTask);
            }
        }
    }

    @Override
    public void stopRecording() {
        if(recording.get()) {
            BluetoothDevice device = getConnectedHeadset();
            if (device != null) {
                headset.stopVoiceRecognition(device);
            }
            closeHeadsetProxy();
            // The stop task stops the recorder, prepares a new file and reports the result.
            executor.execute(stopTask);
        }
    }

    @Override
    public void setListener(M800AudioRecorder.Listener listener) {
        this.listener = listener;
    }

    private void processScoAudioState(int state) {
        logger.d(TAG, "processScoAudioState:" + state);
        // Other states, and -1 from a missing extra, are ignored; a drop in SCO does not stop the
        // recording here.
        if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            logger.d(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
            BluetoothDevice device = getConnectedHeadset();
            if (device != null) {
                headset.startVoiceRecognition(device);
            }
            // A duplicate start, from both the sticky broadcast and a later one, is harmless
            // because the start task neither starts nor reports a recording already running.
            executor.execute(startTask);
        }
    }

    /**
     * registerReceiver returns the last sticky SCO update, so a link already connected starts
     * recording at once, before startBluetoothSco is called.
     */
    private void startScoAudio() {
        if(!scoStarted) {
            scoStarted = true;
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            Intent intent = context.registerReceiver(scoReceiver, filter);
            if(intent != null) {
                logger.d(TAG, "bt: has sticky broadcast.");
                int state = getScoState(intent);
                logger.d(TAG, "bt: sticky broadcast state:" + state);
                if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    processScoAudioState(state);
                }
            }
            audioManager.startBluetoothSco();
        }
    }

    /**
     * Runs on the executor. Does nothing while recording or before the first prepare, because
     * mediaRecorder is still null then.
     */
    private void startRecordingFile() {
        logger.d(TAG, "[startRecordFile]");
        if(!recording.get() && mediaRecorder != null) {
            try {
                // fail to create recording file
                if(!fileCreated) {
                    // Retries file creation and setup that failed in the earlier prepare, or that a
                    // cancel undid by stopping the recorder and deleting its file.
                    prepareRecorder();
                }
                logger.d(TAG, "[Start]");
                // Set before start so that, if start throws, stopRecorder inside
                // deleteRecordingFile still sees a recording: it stops, clears the flag and the
                // file is removed before the re-prepare.
                recording.set(true);
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                deleteRecordingFile();
                prepareRecorder();
                handleRecorderError("Failed to start media recorder!", e);
                return;
            }
            // Set only after a successful start; stopRecorder measures the duration from it.
            recordStartTime = System.currentTimeMillis();
        }
    }

    private void stopScoAudio() {
        if(scoStarted) {
            scoStarted = false;
            // Done before stopBluetoothSco, so the disconnect update never reaches
            // processScoAudioState.
            context.unregisterReceiver(scoReceiver);
            BluetoothDevice device = getConnectedHeadset();
            if(device != null) {
                headset.stopVoiceRecognition(device);
            }
            audioManager.stopBluetoothSco();
        }
    }

    private void createRecorder() {
        logger.d(TAG, "[Create]");
        mediaRecorder = new MediaRecorder();
    }

    /**
     * Returns null when nothing is recording. If stop throws, the result still carries the path
     * and the wall-clock time, for example 2500 ms when stopped 2.5 s after start.
     */
    private AudioRecordResult stopRecorder() {
        logger.d(TAG, "[stopRecorder]" + recording + " mediaRecorder:" + mediaRecorder);
        if(recording.get() && mediaRecorder != null) {
            String fileName = recordFilePath;
            long recordEndTime = 0;
            try {
                logger.d(TAG, "[stop]");
                mediaRecorder.stop();
            } catch (Exception e) {
                handleStopError("Failed to stop media recorder!", e);
            }
            finally {
                recordEndTime = System.currentTimeMillis();
                recording.set(false);
            }
            return new AudioRecordResult(fileName, recordEndTime - recordStartTime);
        }
        return null;
    }

    private BluetoothDevice getConnectedHeadset() {
        BluetoothDevice device = null;
        if (headset != null && headset.getConnectedDevices().size() > 0) {
            // Only the first connected device is used.
            device = headset.getConnectedDevices().get(0);
        }
        return device;
    }

    private void handleRecorderError(String errorMsg, Exception e) {
        logger.e(TAG, errorMsg, e);
        recording.set(false);
        closeHeadsetProxy();
    }

    /**
     * Unlike handleRecorderError, this leaves the headset proxy alone; callers of stopRecorder
     * close it themselves.
     */
    private void handleStopError(String errorMsg, Exception e) {
        logger.e(TAG, errorMsg, e);
        recording.set(false);
    }

    private int getScoState(Intent intent) {
        return intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
    }

    private void deleteRecordingFile() {
        AudioRecordResult result = stopRecorder();
        // Only a recording that was actually stopped is deleted; a failed delete is not reported.
        if(result != null) {
            // The recorder is stopped and its file deleted, so the next start prepares it again.
            fileCreated = false;
            File audioFile = new File(result.mAudioFilePath);
            if(audioFile.delete()) {
                logger.d(TAG, "deleted recording file.");
            }
        }
    }

    private String createFileName(String prefix, String suffix) {
        return prefix + dateFormat.format(new Date()) + "." + suffix;
    }

    private void closeHeadsetProxy() {
        if(profileProxyRequested) {
            profileProxyRequested = false;
            // Also stops SCO, so every path that closes the proxy ends SCO as well.
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            stopScoAudio();
        }
    }

    /**
     * Makes a new MediaRecorder on each prepare and posts STATE_PREPARED whether or not
     * prepareRecorder got through.
     */
    private class PrepareRecorderTask implements Runnable {
        @Override
        public void run() {
            createRecorder();
            prepareRecorder();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.onAudioRecorderStateChanged(STATE_PREPARED, null);
                    }
                }
            });
        }
    }

    /**
     * Both direct mic starts and SCO-connected starts queue this same task.
     */
    private class StartRecordingTask implements Runnable {
        @Override
        public void run() {
            boolean wasRecording = recording.get();
            startRecordingFile();
            // Reported only when this run began the recording: not for a repeated start while one
            // runs, nor when the start failed.
            if(wasRecording || !recording.get()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.onAudioRecorderStateChanged(STATE_STARTED, null);
                    }
                }
            });
        }
    }

    /**
     * The re-prepare makes the next start ready. A null result, when nothing was recording, is
     * reported as ERROR_NO_RESULT_FOUND.
     */
    private class StopRecordingTask implements Runnable {
        @Override
        public void run() {
            final AudioRecordResult result = stopRecorder();
            prepareRecorder();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        if(result == null) {
                            listener.onAudioRecorderError(ERROR_NO_RESULT_FOUND);
                        }
                        else {
                            listener.onAudioRecorderStateChanged(STATE_STOPPED, new File(result.mAudioFilePath));
                        }
                    }
                }
            });
        }
    }

    /**
     * Used by cancelRecording and, run inline, by ReleaseRecorderTask.
     */
    private class DeleteRecordingTask implements Runnable {
        @Override
        public void run() {
            deleteRecordingFile();
        }
    }

    private class ReleaseRecorderTask implements Runnable {
        @Override
        public void run() {
            deleteTask.run();
            // Null before the first prepare and after an earlier release.
            if(mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
    }

    /**
     * Here the listener is called directly, not through mainHandler; stopRecording then closes the
     * proxy and queues the normal stop and report.
     */
    private class MaxDurationListener implements MediaRecorder.OnInfoListener {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                if(listener != null) {
                    listener.onAudioMaxDurationReached();
                }
                stopRecording();
            }
        }
    }

    /**
     * Holds the recorded file path and its wall-clock length in milliseconds.
     */
    public static class AudioRecordResult {
        public final String mAudioFilePath;
        public final long mAudioFileDuration;

        AudioRecordResult(String audioFilePath, long audioFileDuration) {
            mAudioFilePath = audioFilePath;
            mAudioFileDuration = audioFileDuration;
        }
    }
}
