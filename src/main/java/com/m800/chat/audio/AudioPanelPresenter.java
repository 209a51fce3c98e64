/*
 * Contract between the audio panel screen and its recorder logic: the screen calls start,
 * stop-and-send and cancel, and results come back through View.
 */
package com.m800.chat.audio;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.M800ChatRoomError;

interface AudioPanelPresenter
{

    void onCreate();

    void startRecording();

    void stopAndSend();

    void cancelRecording();

    void onDestroy();

    interface View
    {
        void onAudioRecordingFailed();
        void onAudioRecordingStart();
        void onSendAudioFailed(@NonNull M800ChatRoomError error);
        void onSendAudioSuccess();
    }
}
