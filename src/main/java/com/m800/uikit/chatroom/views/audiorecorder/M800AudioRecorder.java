package com.m800.uikit.chatroom.views.audiorecorder;

import java.io.File;

/**
 * The interface that defines the core behavior of audio recorder, its implementation can use
 * mic on the device or bluetooth headset connected to phone to record audio.
 */
public interface M800AudioRecorder {
    /**
     * Values passed to onAudioRecorderStateChanged.
     */
    int STATE_PREPARED = 1;
    int STATE_STARTED = 2;
    int STATE_STOPPED = 3;
    /**
     * Passed only to onAudioRecorderError, so it does not clash with the state values.
     */
    int ERROR_NO_RESULT_FOUND = 0;

    /**
     * The interface that is notified of recorder state changes and errors.
     */
    interface Listener {
        /**
         * DefaultAudioRecorder supplies a file only with STATE_STOPPED and passes null otherwise.
         */
        void onAudioRecorderStateChanged(int state, File audioFile);
        void onAudioMaxDurationReached();
        void onAudioRecorderError(int error);
    }

    void cancelRecording();
    void prepare();
    void prepare(int maxDuration);
    void release();
    void startRecording();
    void stopRecording();
    void setListener(Listener listener);
}
